// Stand-in for the host framework: orders model objects by the values of one or two attributes.
package com.cyrarix.knowledge.wrap;

import java.util.Comparator;

import com.cyrarix.model.TLObject;

public class WrapperComparator implements Comparator<TLObject> {

	private final String _attribute;

	private final String _secondAttribute;

	private final boolean _ascending;

	public WrapperComparator(String attribute) {
		this(attribute, null, true);
	}

	public WrapperComparator(String attribute, boolean ascending) {
		this(attribute, null, ascending);
	}

	public WrapperComparator(String attribute, String secondAttribute, boolean ascending) {
		_attribute = attribute;
		_secondAttribute = secondAttribute;
		_ascending = ascending;
	}

	/** Compares the values of the attribute (then of the second attribute); empty values last. */
	@Override
	public int compare(TLObject o1, TLObject o2) {
		int result = compareValues(o1.getValue(_attribute), o2.getValue(_attribute));
		if (result == 0 && _secondAttribute != null) {
			result = compareValues(o1.getValue(_secondAttribute), o2.getValue(_secondAttribute));
		}
		return result;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private int compareValues(Object v1, Object v2) {
		if (v1 == null || v2 == null) {
			return v1 == null ? (v2 == null ? 0 : 1) : -1;
		}
		int result;
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			result = ((Comparable) v1).compareTo(v2);
		} else {
			result = v1.toString().compareTo(v2.toString());
		}
		return _ascending ? result : -result;
	}

}
