// Stand-in for the host framework: a node of a mutable tree; its children are computed by the tree's builder on first access.
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AbstractMutableTLTreeNode<N extends AbstractMutableTLTreeNode<N>> implements TLTreeNode<N> {

	private final AbstractMutableTLTreeModel<N> _model;

	private final N _parent;

	private final Object _businessObject;

	private List<N> _children;

	/**
	 * Creates a node of the given model below the given parent.
	 */
	protected AbstractMutableTLTreeNode(AbstractMutableTLTreeModel<N> model, N parent, Object businessObject) {
		_model = model;
		_parent = parent;
		_businessObject = businessObject;
	}

	/**
	 * The tree this node belongs to.
	 */
	public AbstractMutableTLTreeModel<N> getModel() {
		return _model;
	}

	@Override
	public N getParent() {
		return _parent;
	}

	@Override
	public Object getBusinessObject() {
		return _businessObject;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<N> getChildren() {
		if (_children == null) {
			List<N> children = _model.getBuilder().createChildList((N) this);
			_children = children == null ? new ArrayList<>() : new ArrayList<>(children);
		}
		return Collections.unmodifiableList(_children);
	}

	@Override
	public String toString() {
		return "Node(" + _businessObject + ")";
	}
}
