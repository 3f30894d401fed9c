// Stand-in for the host framework: a view state allowing only the listed commands and command groups.
package com.cyrarix.layout.state;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReadOnlyViewState {

	private final List<?> _allowedCommands;

	private final List<?> _allowedCommandGroups;

	/**
	 * Creates a state allowing the commands of the given command groups.
	 */
	public ReadOnlyViewState(List<?> allowedCommandGroups) {
		this(Collections.emptyList(), allowedCommandGroups);
	}

	/**
	 * Creates a state allowing the given commands and the commands of the given command groups.
	 */
	public ReadOnlyViewState(List<?> allowedCommands, List<?> allowedCommandGroups) {
		_allowedCommands = allowedCommands == null ? Collections.emptyList() : new ArrayList<>(allowedCommands);
		_allowedCommandGroups =
			allowedCommandGroups == null ? Collections.emptyList() : new ArrayList<>(allowedCommandGroups);
	}

	@Override
	public String toString() {
		return "ReadOnlyViewState(commands=" + _allowedCommands + ", groups=" + _allowedCommandGroups + ")";
	}
}
