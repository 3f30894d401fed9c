// Stand-in for the host framework: a table whose rows are the shown nodes of a tree.
package com.cyrarix.layout.tree.model;

import com.cyrarix.layout.table.TableModel;

public interface TreeTableModel extends TableModel {

	/**
	 * The tree whose nodes are the rows.
	 */
	TreeUIModel getTreeModel();
}
