// Stand-in for the host framework: a mutable tree of default nodes.
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.List;

public class DefaultMutableTLTreeModel extends AbstractMutableTLTreeModel<DefaultMutableTLTreeNode> {

	/**
	 * Creates a tree with a single root node without business object.
	 */
	public DefaultMutableTLTreeModel() {
		this(new AbstractTLTreeNodeBuilder() {
			@Override
			public List<DefaultMutableTLTreeNode> createChildList(DefaultMutableTLTreeNode parent) {
				return new ArrayList<>();
			}
		}, null);
	}

	/**
	 * Creates a tree built by the given builder whose root represents the given object.
	 */
	public DefaultMutableTLTreeModel(TreeBuilder<DefaultMutableTLTreeNode> builder, Object rootObject) {
		super(builder, rootObject);
	}
}
