// Stand-in for the host framework: orders form fields (or plain values) by their values.
package com.cyrarix.layout.form;

import java.util.Comparator;

public class FormFieldComparator implements Comparator<Object> {

	/** The single instance. */
	public static final FormFieldComparator INSTANCE = new FormFieldComparator();

	private FormFieldComparator() {
		// Singleton.
	}

	@Override
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public int compare(Object o1, Object o2) {
		Object v1 = o1 instanceof FormField ? ((FormField) o1).getValue() : o1;
		Object v2 = o2 instanceof FormField ? ((FormField) o2).getValue() : o2;
		if (v1 == v2) {
			return 0;
		}
		if (v1 == null) {
			return -1;
		}
		if (v2 == null) {
			return 1;
		}
		if (v1 instanceof Comparable && v1.getClass().isInstance(v2)) {
			return ((Comparable) v1).compareTo(v2);
		}
		return String.valueOf(v1).compareTo(String.valueOf(v2));
	}
}
