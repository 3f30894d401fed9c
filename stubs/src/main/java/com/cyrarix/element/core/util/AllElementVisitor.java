// Stand-in for the host framework: a visitor collecting every visited element in visiting order.
package com.cyrarix.element.core.util;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.structured.StructuredElement;

public class AllElementVisitor implements TLElementVisitor {

	private final List<StructuredElement> _elements = new ArrayList<>();

	@Override
	public boolean onVisit(StructuredElement anElement, int aDepth) {
		_elements.add(anElement);
		return true;
	}

	/** The visited elements in visiting order (typed as the caller expects them). */
	@SuppressWarnings("unchecked")
	public <T extends StructuredElement> List<T> getElements() {
		return (List<T>) _elements;
	}

	/** The visited elements in visiting order. */
	public List<StructuredElement> getList() {
		return _elements;
	}
}
