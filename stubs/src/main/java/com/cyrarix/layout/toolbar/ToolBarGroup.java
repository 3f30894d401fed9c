// Stand-in for the host framework: a named group of views in a tool bar.
package com.cyrarix.layout.toolbar;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.View;

public class ToolBarGroup {

	private final String _name;

	private final List<View> _views = new ArrayList<>();

	/**
	 * Creates an empty group with the given name.
	 */
	public ToolBarGroup(String name) {
		_name = name;
	}

	/**
	 * The name of the group.
	 */
	public String getName() {
		return _name;
	}

	/**
	 * Adds a view at the end.
	 */
	public void addView(View view) {
		_views.add(view);
	}
}
