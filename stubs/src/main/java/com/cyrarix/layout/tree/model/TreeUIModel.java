// Stand-in for the host framework: the tree a UI shows, given by its root node.
package com.cyrarix.layout.tree.model;

public interface TreeUIModel<N> {

	/**
	 * The root node.
	 */
	N getRoot();
}
