// Stand-in for the host framework: builds a tree of nodes whose business objects are structured elements and their children.
package com.cyrarix.element.layout.structured;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.tree.model.AbstractTLTreeNodeBuilder;
import com.cyrarix.layout.tree.model.DefaultMutableTLTreeNode;

public class StructuredElementTreeBuilder extends AbstractTLTreeNodeBuilder {

	/**
	 * One child node per child of the structured element of the given node.
	 */
	@Override
	public List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode parent) {
		List<DefaultMutableTLTreeNode> result = new ArrayList<>();
		Object businessObject = parent.getBusinessObject();
		if (businessObject instanceof StructuredElement) {
			for (StructuredElement child : ((StructuredElement) businessObject).<StructuredElement> getChildren()) {
				result.add(createNode(parent.getModel(), parent, child));
			}
		}
		return result;
	}
}
