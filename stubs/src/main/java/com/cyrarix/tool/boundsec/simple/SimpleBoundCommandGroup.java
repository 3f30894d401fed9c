// Stand-in for the host framework: the simple command groups (read, write, create) by id.
package com.cyrarix.tool.boundsec.simple;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import com.cyrarix.tool.boundsec.BoundCommandGroup;

public class SimpleBoundCommandGroup implements BoundCommandGroup {

	/** The group of reading commands. */
	public static final SimpleBoundCommandGroup READ = new SimpleBoundCommandGroup("Read");

	/** The group of modifying commands. */
	public static final SimpleBoundCommandGroup WRITE = new SimpleBoundCommandGroup("Write");

	/** The group of creating commands. */
	public static final SimpleBoundCommandGroup CREATE = new SimpleBoundCommandGroup("Create");

	/** The groups {@link #READ}, {@link #WRITE} and {@link #CREATE}. */
	public static final Set<BoundCommandGroup> READWRITECREATE_SET =
		Collections.unmodifiableSet(new LinkedHashSet<>(java.util.Arrays.asList(READ, WRITE, CREATE)));

	private final String _id;

	/**
	 * Creates a group with the given id.
	 */
	public SimpleBoundCommandGroup(String id) {
		_id = id;
	}

	@Override
	public String getID() {
		return _id;
	}

	@Override
	public String toString() {
		return _id;
	}
}
