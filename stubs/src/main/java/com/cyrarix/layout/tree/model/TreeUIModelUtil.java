// Stand-in for the host framework: helpers for UI trees (saving and restoring which nodes are expanded).
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TreeUIModelUtil {

	/**
	 * The business objects of the expanded nodes of the given tree.
	 */
	public static <N> Set<Object> getExpansionUserModel(TreeUIModel<N> tree) {
		Set<Object> result = new HashSet<>();
		for (N node : nodes(tree)) {
			if (tree.isExpanded(node)) {
				result.add(tree.getBusinessObject(node));
			}
		}
		return result;
	}

	/**
	 * Expands exactly the nodes of the given tree whose business objects are in the given set.
	 */
	public static <N> void setExpansionUserModel(Set<?> expanded, TreeUIModel<N> tree) {
		for (N node : nodes(tree)) {
			tree.setExpanded(node, expanded.contains(tree.getBusinessObject(node)));
		}
	}

	private static <N> List<N> nodes(TreeUIModel<N> tree) {
		List<N> result = new ArrayList<>();
		N root = tree.getRoot();
		if (root != null) {
			collect(tree, root, result);
		}
		return result;
	}

	private static <N> void collect(TreeUIModel<N> tree, N node, List<N> result) {
		result.add(node);
		List<? extends N> children = tree.getChildren(node);
		if (children != null) {
			for (N child : children) {
				collect(tree, child, result);
			}
		}
	}
}
