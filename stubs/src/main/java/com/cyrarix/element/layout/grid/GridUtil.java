// Stand-in for the host framework: helpers for the rows of grids.
package com.cyrarix.element.layout.grid;

import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.tree.model.TLTreeNode;

public class GridUtil {

	/**
	 * The business object of the given internal row of a grid (a tree node or the form group of a
	 * row); other objects are given back as they are.
	 */
	public static Object getBusinessObjectFromInternalRow(Object row) {
		Object current = row;
		if (current instanceof TLTreeNode) {
			current = ((TLTreeNode<?>) current).getBusinessObject();
		}
		if (current instanceof FormMember) {
			return ((FormMember) current).get(GridComponent.PROP_ATTRIBUTED);
		}
		return current;
	}
}
