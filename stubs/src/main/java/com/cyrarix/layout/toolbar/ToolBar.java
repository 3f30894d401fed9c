// Stand-in for the host framework: the tool bar of a component: named groups of views (buttons, fields).
package com.cyrarix.layout.toolbar;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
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
	 * The group with the given name, or null.
	 */
	public ToolBarGroup getGroup(String name) {
		return _groups.get(name);
	}

	/**
	 * Removes the group with the given name.
	 *
	 * @return Whether there was such a group.
	 */
	public boolean removeGroup(String name) {
		return _groups.remove(name) != null;
	}

	/**
	 * The groups in their order.
	 */
	public List<ToolBarGroup> getGroups() {
		return new ArrayList<>(_groups.values());
	}
}
