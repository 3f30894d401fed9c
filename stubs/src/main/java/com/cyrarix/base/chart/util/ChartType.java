// Stand-in for the host framework: the kinds of charts a chart producer can make.
package com.cyrarix.base.chart.util;

public enum ChartType {

	/** A chart of values over time. */
	TREND_CHART,

	/** A chart of bars, one per category. */
	BAR_CHART

}
