// Stand-in for the host framework: accepts the states with a given key.
package com.cyrarix.tool.state;

public class ElementStateFilter {

	private final String _key;

	/**
	 * Creates a filter for the state with the given key.
	 */
	public ElementStateFilter(String key) {
		_key = key;
	}

	/**
	 * Creates a filter for the given state.
	 */
	public ElementStateFilter(ElementState state) {
		this(state == null ? null : state.getKey());
	}

	/**
	 * Whether the given object is a state with the key of this filter.
	 */
	public boolean accept(Object object) {
		return object instanceof ElementState && ((ElementState) object).getKey().equals(_key);
	}
}
