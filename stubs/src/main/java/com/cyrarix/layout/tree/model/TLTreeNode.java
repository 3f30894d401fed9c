// Stand-in for the host framework: a node of a tree of business objects (parent and children).
package com.cyrarix.layout.tree.model;

import java.util.List;

public interface TLTreeNode<N extends TLTreeNode<N>> extends AbstractTreeUINodeModel.TreeUINode<N> {

	/**
	 * The parent node, or null for the root.
	 */
	N getParent();

	/**
	 * The child nodes.
	 */
	List<N> getChildren();

	/**
	 * Whether this node has no children.
	 */
	default boolean isLeaf() {
		return getChildren().isEmpty();
	}
}
