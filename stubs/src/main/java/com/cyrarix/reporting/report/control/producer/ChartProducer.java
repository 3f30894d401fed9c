// Stand-in for the host framework: produces a chart for the objects it supports.
package com.cyrarix.reporting.report.control.producer;

import org.jfree.chart.JFreeChart;

public interface ChartProducer {

	/**
	 * Whether a chart can be produced for the given object.
	 */
	boolean supportsObject(Object anObject);

	/**
	 * The chart for the given context.
	 */
	JFreeChart produceChart(ChartContext aContext);

}
