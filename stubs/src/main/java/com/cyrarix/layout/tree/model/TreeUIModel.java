// Stand-in for the host framework: the tree a UI shows: root, children and parents of nodes, and which nodes are expanded.
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public interface TreeUIModel<N> {

	/**
	 * The root node.
	 */
	N getRoot();

	/**
	 * The children of the given node.
	 */
	List<? extends N> getChildren(N parent);

	/**
	 * The parent of the given node, or null for the root.
	 */
	N getParent(N node);

	/**
	 * Whether the given node has no children.
	 */
	default boolean isLeaf(N node) {
		List<? extends N> children = getChildren(node);
		return children == null || children.isEmpty();
	}

	/**
	 * The business object of the given node.
	 */
	default Object getBusinessObject(N node) {
		if (node instanceof AbstractTreeUINodeModel.TreeUINode<?>) {
			return ((AbstractTreeUINodeModel.TreeUINode<?>) node).getBusinessObject();
		}
		return node;
	}

	/**
	 * The object that the UI shows for the given node (by default its business object).
	 */
	default Object getUserObject(N node) {
		return getBusinessObject(node);
	}

	/**
	 * Whether the children of the given node are already computed.
	 */
	default boolean childrenInitialized(N parent) {
		return true;
	}

	/**
	 * Forgets the computed children of the given node.
	 */
	default void resetChildren(N parent) {
		// Nothing cached by default.
	}

	/**
	 * Whether the tree has finitely many nodes.
	 */
	default boolean isFinite() {
		return true;
	}

	/**
	 * Whether the root is shown.
	 */
	default boolean isRootVisible() {
		return true;
	}

	/**
	 * The given node and its ancestors, starting with the node.
	 */
	default List<N> createPathToRoot(N node) {
		List<N> result = new ArrayList<>();
		for (N current = node; current != null; current = getParent(current)) {
			result.add(current);
		}
		return result;
	}

	/**
	 * Whether the children of the given node are shown; a model without expansion state shows all
	 * nodes.
	 */
	default boolean isExpanded(N node) {
		return true;
	}

	/**
	 * Expands or collapses the given node; a model without expansion state shows all nodes and
	 * keeps nothing.
	 */
	default void setExpanded(N node, boolean expanded) {
		// No expansion state.
	}
}
