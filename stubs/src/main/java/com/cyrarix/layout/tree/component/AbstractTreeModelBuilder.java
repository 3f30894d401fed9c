// Stand-in for the host framework: base of builders that compute a tree (root, children, parents) from a component's model.
package com.cyrarix.layout.tree.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

public abstract class AbstractTreeModelBuilder<N> implements ModelBuilder {

	/**
	 * The root node of the tree for the given business model (by default the business model
	 * itself).
	 */
	@Override
	public Object getModel(Object businessModel, LayoutComponent component) {
		return businessModel;
	}

	@Override
	public abstract boolean supportsModel(Object businessModel, LayoutComponent component);

	/**
	 * Whether the given object can be a node of the tree of the given component.
	 */
	public abstract boolean supportsNode(LayoutComponent contextComponent, Object node);

	/**
	 * The children of the given node.
	 */
	public abstract Iterator<? extends N> getChildIterator(N node);

	/**
	 * The children of the given node as collection (by default those of
	 * {@link #getChildIterator(Object)}).
	 */
	protected Collection<? extends N> getChildren(N node) {
		List<N> result = new ArrayList<>();
		for (Iterator<? extends N> it = getChildIterator(node); it.hasNext();) {
			result.add(it.next());
		}
		return result;
	}

	/**
	 * Whether the given node has no children.
	 */
	public boolean isLeaf(N node) {
		return !getChildIterator(node).hasNext();
	}

	/**
	 * The nodes of which the given node is a child.
	 */
	public abstract Collection<? extends N> getParents(LayoutComponent contextComponent, Object node);

	/**
	 * The business model of the component for which the given node is shown.
	 */
	public abstract Object retrieveModelFromNode(LayoutComponent contextComponent, Object node);
}
