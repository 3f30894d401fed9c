// Stand-in for the host framework: orders model objects by their names (case-insensitive, then by identity).
package com.cyrarix.knowledge.wrap;

import java.util.Comparator;

import com.cyrarix.model.TLNamed;
import com.cyrarix.model.TLObject;

public class WrapperNameComparator implements Comparator<Object> {

	private static final WrapperNameComparator INSTANCE = new WrapperNameComparator(false);

	private static final WrapperNameComparator NULL_SAFE_INSTANCE = new WrapperNameComparator(true);

	private final boolean _nullSafe;

	protected WrapperNameComparator(boolean nullSafe) {
		_nullSafe = nullSafe;
	}

	/** Orders by name, ascending. */
	public static WrapperNameComparator getInstance() {
		return INSTANCE;
	}

	/** Orders by name, ascending. */
	public static WrapperNameComparator getAscendingInstance() {
		return INSTANCE;
	}

	/** Orders by name, ascending; <code>null</code> entries come first. */
	public static WrapperNameComparator getInstanceNullsafe() {
		return NULL_SAFE_INSTANCE;
	}

	@Override
	public int compare(Object o1, Object o2) {
		if (_nullSafe && (o1 == null || o2 == null)) {
			return o1 == null ? (o2 == null ? 0 : -1) : 1;
		}
		String n1 = name(o1);
		String n2 = name(o2);
		if (n1 == null || n2 == null) {
			if (n1 != n2) {
				return n1 == null ? 1 : -1;
			}
		} else {
			int result = n1.compareToIgnoreCase(n2);
			if (result == 0) {
				result = n1.compareTo(n2);
			}
			if (result != 0) {
				return result;
			}
		}
		String id1 = o1 instanceof TLObject && ((TLObject) o1).tId() != null ? ((TLObject) o1).tId().toString() : "";
		String id2 = o2 instanceof TLObject && ((TLObject) o2).tId() != null ? ((TLObject) o2).tId().toString() : "";
		return id1.compareTo(id2);
	}

	private static String name(Object object) {
		return object instanceof TLNamed ? ((TLNamed) object).getName() : String.valueOf(object);
	}

}
