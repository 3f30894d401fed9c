// Stand-in for the host framework: a tree of business objects.
package com.cyrarix.layout.tree.model;

public interface TLTreeModel<N> extends TreeUIModel<N> {
	// The tree operations are those of the UI tree.
}
