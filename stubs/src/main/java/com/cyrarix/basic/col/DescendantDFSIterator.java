// Stand-in for the host framework: iterates the nodes below a tree node (not the node itself), depth first (each node before its children).
package com.cyrarix.basic.col;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.layout.tree.model.TreeUIModel;

public class DescendantDFSIterator<T> implements Iterator<T> {

	private final Deque<T> _todo = new ArrayDeque<>();

	/**
	 * Iterates the descendants of the given node of the given tree.
	 */
	public DescendantDFSIterator(TreeUIModel<?> model, T root) {
		if (root != null) {
			_todo.push(root);
			next();
		}
	}

	@Override
	public boolean hasNext() {
		return !_todo.isEmpty();
	}

	@Override
	@SuppressWarnings("unchecked")
	public T next() {
		if (_todo.isEmpty()) {
			throw new NoSuchElementException();
		}
		T result = _todo.pop();
		if (result instanceof TLTreeNode<?>) {
			List<?> children = ((TLTreeNode<?>) result).getChildren();
			for (int n = children.size() - 1; n >= 0; n--) {
				_todo.push((T) children.get(n));
			}
		}
		return result;
	}
}
