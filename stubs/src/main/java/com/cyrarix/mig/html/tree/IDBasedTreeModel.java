// Stand-in for the host framework: a tree whose nodes are identified by IDs.
package com.cyrarix.mig.html.tree;

import com.cyrarix.layout.tree.model.TreeUIModel;

public interface IDBasedTreeModel extends TreeUIModel<Object> {

	/**
	 * The ID of the given node.
	 */
	String getNodeID(Object node);

	/**
	 * The node with the given ID, or null.
	 */
	Object getNodeByID(String id);
}
