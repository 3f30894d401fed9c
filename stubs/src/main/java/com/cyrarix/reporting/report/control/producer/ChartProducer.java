// Stand-in for the host framework: produces a chart for the objects it supports.
package com.cyrarix.reporting.report.control.producer;

import java.util.Collections;
import java.util.List;

import org.jfree.chart.JFreeChart;

import com.cyrarix.base.chart.util.ChartType;

public interface ChartProducer {

	/**
	 * Whether a chart can be produced for the given object.
	 */
	boolean supportsObject(Object anObject);

	/**
	 * The chart for the given context.
	 */
	JFreeChart produceChart(ChartContext aContext);

	/**
	 * Whether this producer can make a chart for the given context; by default whether it
	 * supports the context's model.
	 */
	default boolean supports(ChartContext aContext) {
		return supportsObject(aContext.getModel());
	}

	/**
	 * The kinds of charts this producer makes.
	 */
	default List<ChartType> getSupportedChartTypes() {
		return Collections.emptyList();
	}

}
