// Stand-in for the host framework: a data item of a risk analysis chart (probability, impact) with the object it stands for.
package com.cyrarix.risk.base.report;

import org.jfree.data.xy.XYDataItem;

public class RiskIndexVO extends XYDataItem {

	private static final long serialVersionUID = 1L;

	private final Object _object;

	/**
	 * Creates the item of the given object at the given probability (x) and impact (y).
	 */
	public RiskIndexVO(Object anObject, double aProbability, double anImpact) {
		super(aProbability, anImpact);
		_object = anObject;
	}

	/**
	 * The object (a risk or a group of risks) the item stands for.
	 */
	public Object getObject() {
		return _object;
	}

}
