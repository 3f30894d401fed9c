// Stand-in for the host framework: accepts the wrappers whose attribute holds a given list element.
package com.cyrarix.risk.util;

import java.util.Collection;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;

public class WrapperFastListFilter implements Filter<Object> {

	private final FastListElement _element;

	private final String _attribute;

	private final Revision _revision;

	/**
	 * Creates a filter accepting the wrappers whose given attribute is (or contains) the given
	 * element; the value is read in the given revision, the current value for <code>null</code>.
	 */
	public WrapperFastListFilter(FastListElement anElement, String anAttribute, Revision aRevision) {
		_element = anElement;
		_attribute = anAttribute;
		_revision = aRevision;
	}

	@Override
	public boolean accept(Object anObject) {
		if (!(anObject instanceof Wrapper)) {
			return false;
		}
		Object theValue = value((Wrapper) anObject);
		if (theValue instanceof Collection<?>) {
			return ((Collection<?>) theValue).contains(_element);
		}
		return _element == null ? theValue == null : _element.equals(theValue);
	}

	private Object value(Wrapper aWrapper) {
		KnowledgeObject theItem = aWrapper.tHandle();
		if (_revision != null && theItem != null) {
			KnowledgeObject theHistoric = theItem.getHistoricObject(_revision);
			return theHistoric == null ? null : theHistoric.getWrapper().getValue(_attribute);
		}
		return aWrapper.getValue(_attribute);
	}

}
