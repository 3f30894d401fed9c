// Stand-in for the host framework: orders risks by their risk index.
package com.cyrarix.risk.base.risks;

import java.util.Comparator;

public class RiskIndexComparator implements Comparator<Object> {

	/** Orders from the highest risk index to the lowest. */
	public static final RiskIndexComparator INSTANCE_MAX_TO_MIN = new RiskIndexComparator(true);

	private final boolean _descending;

	/**
	 * Creates a comparator in the given direction.
	 */
	protected RiskIndexComparator(boolean isDescending) {
		_descending = isDescending;
	}

	@Override
	public int compare(Object o1, Object o2) {
		int theResult = Double.compare(index(o1), index(o2));
		return _descending ? -theResult : theResult;
	}

	/**
	 * The risk index of the given object; 0 for an object that is no risk.
	 */
	private static double index(Object anObject) {
		return anObject instanceof Risk ? ((Risk) anObject).getRiskIndex() : 0d;
	}

}
