// Stand-in for the host framework: a tree built by a tree builder from a root business object.
package com.cyrarix.layout.tree.model;

public abstract class AbstractMutableTLTreeModel<N extends AbstractMutableTLTreeNode<N>> implements TLTreeModel<N> {

	private final TreeBuilder<N> _builder;

	private final N _root;

	/**
	 * Creates a tree whose root represents the given business object.
	 */
	protected AbstractMutableTLTreeModel(TreeBuilder<N> builder, Object rootObject) {
		_builder = builder;
		_root = builder.createNode(this, null, rootObject);
	}

	/**
	 * The builder creating the nodes of this tree.
	 */
	public TreeBuilder<N> getBuilder() {
		return _builder;
	}

	@Override
	public N getRoot() {
		return _root;
	}
}
