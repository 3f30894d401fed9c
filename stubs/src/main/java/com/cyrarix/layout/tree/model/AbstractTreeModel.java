// Stand-in for the host framework: base of trees given by their root and a child function (expansion state held here).
package com.cyrarix.layout.tree.model;

import java.util.HashSet;
import java.util.Set;

public abstract class AbstractTreeModel<N> implements TreeUIModel<N> {

	private final Set<N> _expanded = new HashSet<>();

	@Override
	public boolean isExpanded(N node) {
		return _expanded.contains(node);
	}

	@Override
	public void setExpanded(N node, boolean expanded) {
		if (expanded) {
			_expanded.add(node);
		} else {
			_expanded.remove(node);
		}
	}
}
