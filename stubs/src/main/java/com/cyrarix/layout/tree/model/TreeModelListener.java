// Stand-in for the host framework: is informed of changes of a UI tree.
package com.cyrarix.layout.tree.model;

public interface TreeModelListener {

	/**
	 * Called after the given change.
	 */
	void handleTreeUIModelEvent(TreeModelEvent evt);
}
