// Stand-in for the host framework: a UI tree over a tree of business objects; holds which nodes are expanded and informs listeners.
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DefaultStructureTreeUIModel<N> implements TreeUIModel<N> {

	private final TLTreeModel<N> _base;

	private final boolean _rootVisible;

	private final Set<N> _expanded = new HashSet<>();

	private final Set<N> _collapsed = new HashSet<>();

	private boolean _expandAll;

	private final List<TreeModelListener> _listeners = new ArrayList<>();

	/**
	 * Creates the UI tree over the given tree.
	 */
	public DefaultStructureTreeUIModel(TLTreeModel<N> base, boolean rootVisible) {
		_base = base;
		_rootVisible = rootVisible;
	}

	/**
	 * The tree of business objects.
	 */
	public TLTreeModel<N> getBaseModel() {
		return _base;
	}

	@Override
	public N getRoot() {
		return _base.getRoot();
	}

	@Override
	public List<? extends N> getChildren(N parent) {
		return _base.getChildren(parent);
	}

	@Override
	public N getParent(N node) {
		return _base.getParent(node);
	}

	@Override
	public boolean isLeaf(N node) {
		return _base.isLeaf(node);
	}

	@Override
	public Object getBusinessObject(N node) {
		return _base.getBusinessObject(node);
	}

	@Override
	public boolean isRootVisible() {
		return _rootVisible;
	}

	@Override
	public boolean isExpanded(N node) {
		if (_expandAll) {
			return !_collapsed.contains(node);
		}
		return _expanded.contains(node);
	}

	@Override
	public void setExpanded(N node, boolean expanded) {
		if (isExpanded(node) == expanded) {
			return;
		}
		if (expanded) {
			_expanded.add(node);
			_collapsed.remove(node);
		} else {
			_expanded.remove(node);
			_collapsed.add(node);
		}
		fire(new TreeModelEvent(this, expanded ? TreeModelEvent.AFTER_EXPAND : TreeModelEvent.AFTER_COLLAPSE, node));
	}

	/**
	 * Expands (or collapses) all nodes.
	 */
	public void setExpandAll(boolean expandAll) {
		_expandAll = expandAll;
		_expanded.clear();
		_collapsed.clear();
	}

	/**
	 * Adds a listener for changes of this tree.
	 */
	public boolean addTreeModelListener(TreeModelListener listener) {
		if (_listeners.contains(listener)) {
			return false;
		}
		return _listeners.add(listener);
	}

	private void fire(TreeModelEvent event) {
		for (TreeModelListener listener : new ArrayList<>(_listeners)) {
			listener.handleTreeUIModelEvent(event);
		}
	}
}
