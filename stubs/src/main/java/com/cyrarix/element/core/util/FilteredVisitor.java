// Stand-in for the host framework: a visitor collecting the visited elements its filter accepts, in visiting order.
package com.cyrarix.element.core.util;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.structured.StructuredElement;

public class FilteredVisitor implements TLElementVisitor {

	private final Filter<Object> _filter;

	private final List<StructuredElement> _result = new ArrayList<>();

	/** A visitor keeping the elements the given filter accepts (the filter is given each visited element). */
	@SuppressWarnings("unchecked")
	public FilteredVisitor(Filter<?> filter) {
		_filter = (Filter<Object>) filter;
	}

	@Override
	public boolean onVisit(StructuredElement anElement, int aDepth) {
		if (_filter.accept(anElement)) {
			_result.add(anElement);
		}
		return true;
	}

	/** The accepted elements in visiting order. */
	public List<StructuredElement> getResult() {
		return _result;
	}
}
