package com.cyrarix.project.pos;

import org.jfree.chart.JFreeChart;

import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.config.model.ChartTree;

/**
 * Shows a flexible chart as the host does: a chart component draws its chart from its current
 * settings.
 */
public final class PosCharts {

	private PosCharts() {
		// static only
	}

	/** The chart the given component draws from its current settings. */
	public static JFreeChart chart(ChartConfigComponent component) {
		return ((ChartConfigImageProvider) component.getChartFields().get(0).getImageComponent()).createChart();
	}

	/** The tree of the chart the given component drew last. */
	public static ChartTree tree(ChartConfigComponent component) {
		return ((ChartConfigImageProvider) component.getChartFields().get(0).getImageComponent()).getTree();
	}
}
