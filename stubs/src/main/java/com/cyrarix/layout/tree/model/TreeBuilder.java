// Stand-in for the host framework: creates the nodes of a mutable tree and computes their children.
package com.cyrarix.layout.tree.model;

import java.util.List;

public interface TreeBuilder<N extends AbstractMutableTLTreeNode<N>> {

	/**
	 * Creates the node for the given business object below the given parent (null for the root).
	 */
	N createNode(AbstractMutableTLTreeModel<N> model, N parent, Object businessObject);

	/**
	 * The children of the given node.
	 */
	List<N> createChildList(N parent);
}
