// Stand-in for the host framework: a resource view below a name of another view (keys are prefixed with the name).
package com.cyrarix.layout.resources;

import com.cyrarix.layout.ResourceView;

public class NestedResourceView implements ResourceView {

	private final ResourceView _outer;

	private final String _name;

	/**
	 * Creates the view below the given name of the given view.
	 */
	public NestedResourceView(ResourceView outer, String name) {
		_outer = outer;
		_name = name;
	}

	@Override
	public String getStringResource(String key) {
		return _outer.getStringResource(_name + "." + key);
	}

	@Override
	public String toString() {
		return _outer + _name + ".";
	}
}
