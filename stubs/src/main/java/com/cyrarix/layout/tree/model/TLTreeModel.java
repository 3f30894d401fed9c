// Stand-in for the host framework: a tree of business object nodes.
package com.cyrarix.layout.tree.model;

public interface TLTreeModel<N extends TLTreeNode<N>> extends TreeUIModel<N> {
}
