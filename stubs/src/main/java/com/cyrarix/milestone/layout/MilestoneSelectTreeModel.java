// Stand-in for the host framework: the tree to select milestones from: elements below a root with the milestones they hold.
package com.cyrarix.milestone.layout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.layout.tree.model.TLTreeModel;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;

public class MilestoneSelectTreeModel<T extends Wrapper> implements TLTreeModel<T> {

	/** The object the selection is made for. */
	protected final Object _contextElt;

	/** The elements that may be shown; empty: no restriction. */
	protected final List<T> _elementsToUse;

	private Object _root;

	private boolean _rootKnown;

	/** The tree below the given object (for a milestone: below its holder). */
	public MilestoneSelectTreeModel(Object contextElt) {
		this(contextElt, Collections.<T> emptyList());
	}

	/** The tree below the given object, showing only the given elements (all if the list is empty). */
	public MilestoneSelectTreeModel(Object contextElt, List<T> elementsToUse) {
		_contextElt = contextElt;
		_elementsToUse = elementsToUse == null ? Collections.<T> emptyList() : elementsToUse;
	}

	/** The root of the tree: the context object, or the holder if the context is a milestone. */
	protected Object calculateRoot() {
		if (_contextElt instanceof Milestone) {
			return ((Milestone) _contextElt).getHolder();
		}
		return _contextElt;
	}

	@SuppressWarnings("unchecked")
	@Override
	public synchronized T getRoot() {
		if (!_rootKnown) {
			_root = calculateRoot();
			_rootKnown = true;
		}
		return (T) _root;
	}

	/**
	 * The children of the given node: the child elements of a structured element (those to use)
	 * followed by the milestones of a milestone holder.
	 */
	public List<T> getChildren(T aParent) {
		List<T> result = new ArrayList<>();
		if (aParent instanceof Milestone) {
			return result;
		}
		if (aParent instanceof StructuredElement) {
			for (StructuredElement child : ((StructuredElement) aParent).getChildren()) {
				if (_elementsToUse.isEmpty() || _elementsToUse.contains(child)) {
					addObject(result, child);
				}
			}
		}
		if (aParent instanceof MilestoneHolder) {
			for (Milestone milestone : ((MilestoneHolder) aParent).getMilestones()) {
				addObject(result, milestone);
			}
		}
		return result;
	}

	/** The parent of the given node: the holder of a milestone, the parent of an element; none above the root. */
	@SuppressWarnings("unchecked")
	public T getParent(T aNode) {
		if (aNode == null || aNode.equals(getRoot())) {
			return null;
		}
		if (aNode instanceof Milestone) {
			return (T) ((Milestone) aNode).getHolder();
		}
		if (aNode instanceof StructuredElement) {
			return (T) ((StructuredElement) aNode).getParent();
		}
		return null;
	}

	/** Adds the given object to the given list unless it is missing or in the list already. */
	@SuppressWarnings("unchecked")
	protected void addObject(List<T> aList, Object anObject) {
		if (anObject != null && !aList.contains(anObject)) {
			aList.add((T) anObject);
		}
	}
}
