// Stand-in for the host framework: a walk over a structure of elements, reporting each element to a visitor.
package com.cyrarix.basic.graph;

import com.cyrarix.element.core.TLElementVisitor;

public interface Traversal<T> {

	/**
	 * Walks the structure below the given root and reports each element to the visitor.
	 */
	void traverse(T root, TLElementVisitor visitor);
}
