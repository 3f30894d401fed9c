// Stand-in for the host framework: a node of a mutable tree; its children are computed by the tree's builder on first access and can be changed.
package com.cyrarix.layout.tree.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.layout.IndexPosition;

public abstract class AbstractMutableTLTreeNode<N extends AbstractMutableTLTreeNode<N>> implements MutableTLTreeNode<N> {

	private final AbstractMutableTLTreeModel<N> _model;

	private final N _parent;

	private Object _businessObject;

	private List<N> _children;

	protected AbstractMutableTLTreeNode(AbstractMutableTLTreeModel<N> model, N parent, Object businessObject) {
		_model = model;
		_parent = parent;
		_businessObject = businessObject;
	}

	/**
	 * The tree of this node.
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

	@Override
	public void setBusinessObject(Object businessObject) {
		_businessObject = businessObject;
	}

	@SuppressWarnings("unchecked")
	private List<N> children() {
		if (_children == null) {
			List<N> children = _model.getBuilder().createChildList((N) this);
			_children = children == null ? new ArrayList<>() : new ArrayList<>(children);
		}
		return _children;
	}

	@Override
	public List<N> getChildren() {
		return Collections.unmodifiableList(children());
	}

	/**
	 * The number of children.
	 */
	public int getChildCount() {
		return children().size();
	}

	/**
	 * The child with the given index.
	 */
	public N getChildAt(int index) {
		return children().get(index);
	}

	@Override
	public boolean isLeaf() {
		return children().isEmpty();
	}

	@Override
	public N createChild(Object businessObject) {
		return createChild(IndexPosition.END, businessObject);
	}

	@SuppressWarnings("unchecked")
	@Override
	public N createChild(IndexPosition position, Object businessObject) {
		List<N> children = children();
		N child = _model.getBuilder().createNode(_model, (N) this, businessObject);
		children.add(position.beforeIndex(children.size()), child);
		return child;
	}

	@Override
	public N removeChild(int index) {
		return children().remove(index);
	}

	@Override
	public int getIndex(Object child) {
		return children().indexOf(child);
	}

	/**
	 * Removes all children; they are computed again on next access.
	 */
	public void resetChildren() {
		_children = null;
	}

	@Override
	public String toString() {
		return "Node(" + _businessObject + ")";
	}
}
