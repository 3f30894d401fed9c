// Stand-in for the host framework: a chart producer that also gives the objects behind the items of the chart.
package com.cyrarix.reporting.report.view.producer;

import org.jfree.chart.urls.CategoryURLGenerator;

import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.ChartData;

public interface ExtendedChartProducer {

	/**
	 * The chart of the given context with the objects of its items; items link by the given
	 * generator (may be <code>null</code>).
	 */
	ChartData<?> produceChartData(ChartContext aContext, CategoryURLGenerator anURLGenerator);

}
