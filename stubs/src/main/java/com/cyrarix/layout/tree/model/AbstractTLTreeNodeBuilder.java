// Stand-in for the host framework: base of builders of default mutable trees.
package com.cyrarix.layout.tree.model;

import java.util.List;

public abstract class AbstractTLTreeNodeBuilder implements TreeBuilder<DefaultMutableTLTreeNode> {

	@Override
	public DefaultMutableTLTreeNode createNode(AbstractMutableTLTreeModel<DefaultMutableTLTreeNode> model,
			DefaultMutableTLTreeNode parent, Object businessObject) {
		return new DefaultMutableTLTreeNode(model, parent, businessObject);
	}

	@Override
	public abstract List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode parent);
}
