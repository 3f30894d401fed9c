package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.layout.structured.StructuredElementTreeBuilder;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Tree builder for the rows of the {@link POSOrgUnitMatrixComponent}: the org unit structure below
 * the selected org unit.
 * 
 * <p>
 * Only org units become rows, because the matrix has cell fields for org units alone.
 * </p>
 */
public class OrgUnitMatrixTreeBuilder extends StructuredElementTreeBuilder {

	/**
	 * Creates a {@link OrgUnitMatrixTreeBuilder}.
	 */
	public OrgUnitMatrixTreeBuilder() {
		super();
	}

	@Override
	public List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode parent) {
		List<DefaultMutableTLTreeNode> theResult = new ArrayList<>();
		for (DefaultMutableTLTreeNode theChild : super.createChildList(parent)) {
			if (theChild.getBusinessObject() instanceof OrgUnitAll) {
				theResult.add(theChild);
			}
		}
		return theResult;
	}

}
