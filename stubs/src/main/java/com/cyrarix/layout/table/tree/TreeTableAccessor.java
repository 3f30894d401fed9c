// Stand-in for the host framework: reads the column values of tree nodes from their business objects (by an inner accessor).
package com.cyrarix.layout.table.tree;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.tree.model.TLTreeNode;

public class TreeTableAccessor implements Accessor<TLTreeNode<?>> {

	private final Accessor<Object> _inner;

	/**
	 * Creates the accessor reading the business objects of nodes with the given accessor.
	 */
	@SuppressWarnings("unchecked")
	public TreeTableAccessor(Accessor<?> inner) {
		_inner = (Accessor<Object>) inner;
	}

	@Override
	public Object getValue(TLTreeNode<?> node, String property) {
		return node == null || _inner == null ? null : _inner.getValue(node.getBusinessObject(), property);
	}

	@Override
	public void setValue(TLTreeNode<?> node, String property, Object value) {
		if (node != null && _inner != null) {
			_inner.setValue(node.getBusinessObject(), property, value);
		}
	}
}
