// Stand-in for the host framework: the node of a tree being written (with its depth and leaf state).
package com.cyrarix.layout.tree;

public interface NodeContext {

	/**
	 * The node being written.
	 */
	Object currentNode();

	/**
	 * The depth of the node (0 for the root).
	 */
	int currentDepth();

	/**
	 * Whether the node has no children.
	 */
	boolean isLeaf();
}
