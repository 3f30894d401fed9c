// Stand-in for the host framework: the node of a default mutable tree.
package com.cyrarix.layout.tree.model;

public class DefaultMutableTLTreeNode extends AbstractMutableTLTreeNode<DefaultMutableTLTreeNode> {

	/**
	 * Creates a node of the given model below the given parent.
	 */
	public DefaultMutableTLTreeNode(AbstractMutableTLTreeModel<DefaultMutableTLTreeNode> model,
			DefaultMutableTLTreeNode parent, Object businessObject) {
		super(model, parent, businessObject);
	}
}
