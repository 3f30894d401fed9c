// Stand-in for the host framework: a tree of business objects whose nodes can be changed.
package com.cyrarix.layout.tree.model;

public interface MutableTLTreeModel<N extends MutableTLTreeNode<N>> extends TLTreeModel<N> {
	// The changes are made through the nodes.
}
