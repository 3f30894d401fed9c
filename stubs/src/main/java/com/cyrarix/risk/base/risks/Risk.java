// Stand-in for the host framework: a risk (a threat or a chance) of risk management.
package com.cyrarix.risk.base.risks;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.layout.report.chart.producer.RiskAnalysisChartObject;

public interface Risk extends RiskItem, RiskAnalysisChartObject {

	/**
	 * The risk index (the rating of the risk), 0 when not rated.
	 */
	@Override
	double getRiskIndex();

	/**
	 * The probability of the risk in percent, 0 when not rated.
	 */
	@Override
	double getProbability();

	/**
	 * The impact of the risk, 0 when not rated.
	 */
	@Override
	double getImpact();

	/**
	 * The description of the risk.
	 */
	String getDescription();

}
