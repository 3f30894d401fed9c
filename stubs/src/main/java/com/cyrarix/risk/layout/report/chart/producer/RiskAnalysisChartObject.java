// Stand-in for the host framework: an object shown in a risk analysis chart: its impact, probability and risk index.
package com.cyrarix.risk.layout.report.chart.producer;

public interface RiskAnalysisChartObject {

	/**
	 * The risk index.
	 */
	double getRiskIndex();

	/**
	 * The impact.
	 */
	double getImpact();

	/**
	 * The probability in percent.
	 */
	double getProbability();

}
