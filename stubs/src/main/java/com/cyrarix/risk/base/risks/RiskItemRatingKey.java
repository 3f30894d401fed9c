// Stand-in for the host framework: the key under which risk item ratings are stored and looked up.
package com.cyrarix.risk.base.risks;

import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

public interface RiskItemRatingKey {

	/**
	 * The KPI of the key, <code>null</code> for any KPI.
	 */
	AbstractKPIndicator getKPI();

}
