// Stand-in for the host framework: the table (storage type) of persistent objects, known by its name.
package com.cyrarix.dob.meta;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MOStructure {

	private static final Map<String, MOStructure> TABLES = new ConcurrentHashMap<>();

	private final String _name;

	private MOStructure(String name) {
		_name = name;
	}

	/** The table of the given name; created on first lookup. */
	public static MOStructure getTable(String name) {
		return TABLES.computeIfAbsent(name, MOStructure::new);
	}

	public String getName() {
		return _name;
	}

	/** Whether this table is the given one. */
	public boolean isSubtypeOf(MOStructure other) {
		return this == other;
	}

	@Override
	public String toString() {
		return _name;
	}

}
