// Stand-in for the host framework: the tool bar of a component: named groups of views (buttons, fields).
package com.cyrarix.layout.toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolBar {

	private final Map<String, ToolBarGroup> _groups = new LinkedHashMap<>();

	/**
	 * Defines the group with the given name anew (empty, at the place of a group of that name).
	 */
	public ToolBarGroup defineGroup(String name) {
		ToolBarGroup group = new ToolBarGroup(name);
		_groups.put(name, group);
		return group;
	}

	/**
	 * Removes the group with the given name.
	 *
	 * @return Whether there was such a group.
	 */
	public boolean removeGroup(String name) {
		return _groups.remove(name) != null;
	}
}
