// Stand-in for the host framework: a KPI whose values are numbers of a unit.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.knowledge.wrap.unit.Unit;

public interface NumericKPI {

	/**
	 * The unit of the values, may be <code>null</code>.
	 */
	Unit getUnit();

}
