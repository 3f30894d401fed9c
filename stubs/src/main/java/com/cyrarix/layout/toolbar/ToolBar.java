// Stand-in for the host framework: the tool bar of a component: named groups of views (buttons, fields).
package com.cyrarix.layout.toolbar;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToolBar {

	private final Map<String, ToolBarGroup> _groups = new LinkedHashMap<>();

	/**
	 * The group with the given name; it is created if there is none.
	 */
	public ToolBarGroup defineGroup(String name) {
		return _groups.computeIfAbsent(name, ToolBarGroup::new);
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
