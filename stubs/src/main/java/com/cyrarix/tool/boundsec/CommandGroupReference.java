// Stand-in for the host framework: a configured reference to a command group by its id.
package com.cyrarix.tool.boundsec;

import java.util.Objects;

public final class CommandGroupReference {

	private final String _id;

	private CommandGroupReference(String id) {
		_id = id;
	}

	/**
	 * Parses a configured value (used by the typed configuration): the group id.
	 */
	public static CommandGroupReference valueOf(String id) {
		return new CommandGroupReference(id);
	}

	/**
	 * The id of the referenced group.
	 */
	public String getID() {
		return _id;
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof CommandGroupReference && Objects.equals(((CommandGroupReference) obj)._id, _id);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(_id);
	}

	@Override
	public String toString() {
		return _id;
	}
}
