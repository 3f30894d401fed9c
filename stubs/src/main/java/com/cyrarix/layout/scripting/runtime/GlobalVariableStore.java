// Stand-in for the host framework: the named objects a script run has created so far.
package com.cyrarix.layout.scripting.runtime;

import java.util.HashMap;
import java.util.Map;

public class GlobalVariableStore {

	private final Map<String, Object> _mappings = new HashMap<>();

	/**
	 * The objects by name (a live map).
	 */
	public Map<String, Object> getMappings() {
		return _mappings;
	}

	/**
	 * Stores an object under the given name.
	 */
	public void setValue(String name, Object value) {
		_mappings.put(name, value);
	}

	/**
	 * The object stored under the given name, or null.
	 */
	public Object getValue(String name) {
		return _mappings.get(name);
	}
}
