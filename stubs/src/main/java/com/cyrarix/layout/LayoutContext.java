// Stand-in for the host framework: the layout state of a user session (holds named values).
package com.cyrarix.layout;

import java.util.HashMap;
import java.util.Map;

public class LayoutContext {

	private final Map<String, Object> _values = new HashMap<>();

	/**
	 * The value stored under the given name, or null.
	 */
	public Object get(String name) {
		return _values.get(name);
	}

	/**
	 * Stores a value under the given name.
	 */
	public void set(String name, Object value) {
		_values.put(name, value);
	}
}
