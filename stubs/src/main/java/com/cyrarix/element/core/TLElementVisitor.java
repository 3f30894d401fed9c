// Stand-in for the host framework: a visitor called for each element of a structure walk.
package com.cyrarix.element.core;

import com.cyrarix.element.structured.StructuredElement;

public interface TLElementVisitor {

	/**
	 * Called for each visited element.
	 *
	 * @param anElement
	 *        The visited element.
	 * @param aDepth
	 *        The depth of the element below the start of the walk (the start has depth 0).
	 * @return Whether the walk goes on; <code>false</code> ends the whole walk.
	 */
	boolean onVisit(StructuredElement anElement, int aDepth);
}
