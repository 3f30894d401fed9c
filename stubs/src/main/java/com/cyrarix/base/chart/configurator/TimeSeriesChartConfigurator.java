// Stand-in for the host framework: sets up the date axis of a JFreeChart time series chart.
package com.cyrarix.base.chart.configurator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;

public class TimeSeriesChartConfigurator {

	private final JFreeChart _chart;

	public TimeSeriesChartConfigurator(JFreeChart chart) {
		_chart = chart;
	}

	public JFreeChart getChart() {
		return _chart;
	}

	/** The domain (time) axis of the chart; <code>null</code> if the chart has no XY plot. */
	protected ValueAxis getDomainAxis() {
		return _chart.getPlot() instanceof XYPlot ? ((XYPlot) _chart.getPlot()).getDomainAxis() : null;
	}

	/** Lets the date axis choose its ticks from the standard date units. */
	public void useStandardDateTickUnitsTL() {
		ValueAxis axis = getDomainAxis();
		if (axis instanceof DateAxis) {
			axis.setStandardTickUnits(DateAxis.createStandardDateTickUnits());
			axis.setAutoTickUnitSelection(true);
		}
	}

	/** Whether the tick labels of the date axis are drawn vertically. */
	public void setVerticalTickLabels(boolean vertical) {
		ValueAxis axis = getDomainAxis();
		if (axis != null) {
			axis.setVerticalTickLabels(vertical);
		}
	}

}
