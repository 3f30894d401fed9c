// Stand-in for the host framework: walks a structure of elements depth first, parents before children.
package com.cyrarix.element.core;

import java.util.List;

import com.cyrarix.basic.graph.Traversal;
import com.cyrarix.element.structured.StructuredElement;

public class TraversalFactory {

	/** No limit of the depth of a walk. */
	private static final int UNLIMITED = -1;

	/**
	 * Walks the whole structure below the given element, the element included.
	 *
	 * @param aMode
	 *        The traversal mode; this stand-in walks depth first, parents before children, in
	 *        every mode.
	 */
	public static void traverse(StructuredElement anElement, TLElementVisitor aVisitor, int aMode) {
		traverse(anElement, aVisitor, aMode, false, UNLIMITED);
	}

	/**
	 * Walks the whole structure below the given element.
	 *
	 * @param ignoreRoot
	 *        Whether the start element itself is left out (only its descendants are visited).
	 */
	public static void traverse(StructuredElement anElement, TLElementVisitor aVisitor, int aMode,
			boolean ignoreRoot) {
		traverse(anElement, aVisitor, aMode, ignoreRoot, UNLIMITED);
	}

	/**
	 * Walks the structure below the given element down to the given depth (0: only the start
	 * element, 1: also its children, ...; a negative depth means no limit).
	 */
	public static void traverse(StructuredElement anElement, TLElementVisitor aVisitor, int aMode,
			boolean ignoreRoot, int aMaxDepth) {
		if (anElement == null) {
			return;
		}
		if (ignoreRoot) {
			if (aMaxDepth == 0) {
				return;
			}
			for (StructuredElement child : children(anElement)) {
				if (!walk(child, aVisitor, 1, aMaxDepth)) {
					return;
				}
			}
		} else {
			walk(anElement, aVisitor, 0, aMaxDepth);
		}
	}

	/** A traversal of the given mode, usable for any start element. */
	public static Traversal<StructuredElement> getTraversal(int aMode, boolean ignoreRoot) {
		return (aRoot, aVisitor) -> traverse(aRoot, aVisitor, aMode, ignoreRoot);
	}

	/** Visits the element and its descendants; false when the visitor ended the walk. */
	private static boolean walk(StructuredElement anElement, TLElementVisitor aVisitor, int aDepth, int aMaxDepth) {
		if (!aVisitor.onVisit(anElement, aDepth)) {
			return false;
		}
		if (aMaxDepth >= 0 && aDepth >= aMaxDepth) {
			return true;
		}
		for (StructuredElement child : children(anElement)) {
			if (!walk(child, aVisitor, aDepth + 1, aMaxDepth)) {
				return false;
			}
		}
		return true;
	}

	private static List<? extends StructuredElement> children(StructuredElement anElement) {
		return anElement.getChildren();
	}
}
