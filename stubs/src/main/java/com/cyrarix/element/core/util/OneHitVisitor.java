// Stand-in for the host framework: a visitor that stops the walk at the first element its filter accepts and keeps it.
package com.cyrarix.element.core.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.structured.StructuredElement;

public class OneHitVisitor implements TLElementVisitor {

	private final Filter<Object> _filter;

	private StructuredElement _hit;

	/** A visitor looking for the first element the given filter accepts (the filter is given each visited element). */
	@SuppressWarnings("unchecked")
	public OneHitVisitor(Filter<?> filter) {
		_filter = (Filter<Object>) filter;
	}

	@Override
	public boolean onVisit(StructuredElement anElement, int aDepth) {
		if (_filter.accept(anElement)) {
			_hit = anElement;
			return false;
		}
		return true;
	}

	/** The first accepted element; <code>null</code> if none was accepted. */
	public StructuredElement getHit() {
		return _hit;
	}
}
