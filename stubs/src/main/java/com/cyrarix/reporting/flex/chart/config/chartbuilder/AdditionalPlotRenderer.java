// Stand-in for the host framework: adds to the plot of a finished flexible chart (e.g. a second dataset).
package com.cyrarix.reporting.flex.chart.config.chartbuilder;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;

public interface AdditionalPlotRenderer {

	/**
	 * Adapts the plot of the given chart made from the given data.
	 */
	void adaptPlot(JFreeChart aChart, ChartData<? extends Dataset> aChartData);

}
