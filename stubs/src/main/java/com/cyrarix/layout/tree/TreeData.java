// Stand-in for the host framework: the data a tree display shows (its tree model).
package com.cyrarix.layout.tree;

import com.cyrarix.layout.tree.model.TreeUIModel;

public class TreeData {

	private TreeUIModel<?> _treeModel;

	/**
	 * Creates the data of the given tree.
	 */
	public TreeData(TreeUIModel<?> treeModel) {
		_treeModel = treeModel;
	}

	/**
	 * The tree shown.
	 */
	@SuppressWarnings("rawtypes")
	public TreeUIModel getTreeModel() {
		return _treeModel;
	}

	/**
	 * Sets the tree shown.
	 */
	public void setTreeModel(TreeUIModel<?> treeModel) {
		_treeModel = treeModel;
	}
}
