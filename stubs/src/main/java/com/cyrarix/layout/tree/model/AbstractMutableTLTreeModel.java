// Stand-in for the host framework: a tree built by a tree builder from a root business object (nodes know their expansion).
package com.cyrarix.layout.tree.model;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class AbstractMutableTLTreeModel<N extends AbstractMutableTLTreeNode<N>> implements MutableTLTreeModel<N> {

	private final TreeBuilder<N> _builder;

	private final N _root;

	private final Set<N> _expanded = new HashSet<>();

	protected AbstractMutableTLTreeModel(TreeBuilder<N> builder, Object rootObject) {
		_builder = builder;
		_root = builder.createNode(this, null, rootObject);
	}

	/**
	 * The builder that creates the nodes.
	 */
	public TreeBuilder<N> getBuilder() {
		return _builder;
	}

	@Override
	public N getRoot() {
		return _root;
	}

	@Override
	public List<N> getChildren(N parent) {
		return parent.getChildren();
	}

	@Override
	public N getParent(N node) {
		return node.getParent();
	}

	@Override
	public boolean isLeaf(N node) {
		return node.isLeaf();
	}

	@Override
	public Object getBusinessObject(N node) {
		return node.getBusinessObject();
	}

	@Override
	public boolean isExpanded(N node) {
		return _expanded.contains(node);
	}

	@Override
	public void setExpanded(N node, boolean expanded) {
		if (expanded) {
			_expanded.add(node);
		} else {
			_expanded.remove(node);
		}
	}
}
