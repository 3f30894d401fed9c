// Stand-in for the host framework: gives the tooltip generator of the items of an XY chart.
package com.cyrarix.reporting.flex.chart.config.tooltip;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.data.general.AbstractSeriesDataset;

import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;

public interface XYToolTipGeneratorProvider {

	/**
	 * The tooltip generator of the given chart made from the given data.
	 */
	XYToolTipGenerator getXYTooltipGenerator(JFreeChart model, ChartContext context,
			ChartData<? extends AbstractSeriesDataset> chartData);

}
