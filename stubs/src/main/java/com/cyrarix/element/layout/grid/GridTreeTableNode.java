// Stand-in for the host framework: a row node of the tree table of a grid; its business object is the form group of the row.
package com.cyrarix.element.layout.grid;

import com.cyrarix.layout.tree.model.AbstractTreeTableModel;

public class GridTreeTableNode extends AbstractTreeTableModel.AbstractTreeTableNode<GridTreeTableNode> {

	/**
	 * Creates a node of the given grid tree below the given parent for the given row group.
	 */
	public GridTreeTableNode(AbstractTreeTableModel<GridTreeTableNode> model, GridTreeTableNode parent,
			Object businessObject) {
		super(model, parent, businessObject);
	}
}
