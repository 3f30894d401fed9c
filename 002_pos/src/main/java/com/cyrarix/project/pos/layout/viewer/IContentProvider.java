package com.cyrarix.project.pos.layout.viewer;

import java.util.Collection;
import java.util.Iterator;

/**
 * Supplies the elements a viewer shows for its input.
 * 
 * @see TableViewer#setContentProvider(IContentProvider)
 */
public interface IContentProvider {

	/**
	 * The children of the given node of a viewer showing a tree, <code>null</code> if the node has
	 * none.
	 */
	Iterator<?> getChildIterator(Object node);

	/**
	 * The elements to show for the given input.
	 * 
	 * @throws IllegalArgumentException
	 *         If the given input is not supported by this provider.
	 */
	Collection<?> getElements(Object input) throws IllegalArgumentException;

	/**
	 * Whether the given node has no children.
	 */
	boolean isLeaf(Object node);

	/**
	 * Whether the elements given by this provider are finite, i.e. can be shown all at once.
	 */
	boolean isFinite();

}
