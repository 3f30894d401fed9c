// Stand-in for the host framework: a risk (a threat or a chance) of risk management.
package com.cyrarix.risk.base.risks;

import com.cyrarix.risk.base.RiskItem;

public interface Risk extends RiskItem {

	/**
	 * The risk index (the rating of the risk), 0 when not rated.
	 */
	double getRiskIndex();

}
