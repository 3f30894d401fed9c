// Stand-in for the host framework: a tree node whose children and business object can be changed.
package com.cyrarix.layout.tree.model;

import com.cyrarix.layout.IndexPosition;

public interface MutableTLTreeNode<N extends MutableTLTreeNode<N>> extends TLTreeNode<N> {

	/**
	 * Adds a child for the given business object at the end.
	 */
	N createChild(Object businessObject);

	/**
	 * Adds a child for the given business object at the given position.
	 */
	N createChild(IndexPosition position, Object businessObject);

	/**
	 * Removes the child with the given index.
	 */
	N removeChild(int index);

	/**
	 * The index of the given child, or -1.
	 */
	int getIndex(Object child);

	/**
	 * Sets the business object of this node.
	 */
	void setBusinessObject(Object businessObject);
}
