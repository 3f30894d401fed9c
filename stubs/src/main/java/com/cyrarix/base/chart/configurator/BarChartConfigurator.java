// Stand-in for the host framework: sets up a JFreeChart bar chart (the renderer of one dataset, its tooltips and links, the range axis).
package com.cyrarix.base.chart.configurator;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.CategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.urls.CategoryURLGenerator;

public class BarChartConfigurator {

	private final JFreeChart _chart;

	private int _datasetIndex;

	private int _rendererIndex;

	public BarChartConfigurator(JFreeChart chart) {
		_chart = chart;
	}

	public JFreeChart getChart() {
		return _chart;
	}

	/** Lets the following settings that concern a dataset apply to the dataset of the given index. */
	public void useConfigurationDataset(int index) {
		_datasetIndex = index;
	}

	/** Lets the following settings that concern a renderer apply to the renderer of the given index. */
	public void useConfigurationRenderer(int index) {
		_rendererIndex = index;
	}

	/** Lets the range axis show whole numbers only. */
	public void useIntegerValuesForRangeAxis() {
		CategoryPlot plot = getPlot();
		if (plot == null) {
			return;
		}
		ValueAxis axis = plot.getRangeAxisForDataset(_datasetIndex);
		if (axis instanceof NumberAxis) {
			axis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		}
	}

	/** Sets the tooltips of all values of the chosen renderer. */
	public void setToolTipGenerator(CategoryToolTipGenerator generator) {
		CategoryItemRenderer renderer = getRenderer();
		if (renderer != null) {
			renderer.setDefaultToolTipGenerator(generator);
		}
	}

	/** Sets the links of all values of the chosen renderer. */
	public void setURLGenerator(CategoryURLGenerator generator) {
		CategoryItemRenderer renderer = getRenderer();
		if (renderer != null) {
			renderer.setDefaultItemURLGenerator(generator);
		}
	}

	private CategoryPlot getPlot() {
		return _chart.getPlot() instanceof CategoryPlot ? (CategoryPlot) _chart.getPlot() : null;
	}

	private CategoryItemRenderer getRenderer() {
		CategoryPlot plot = getPlot();
		return plot == null ? null : plot.getRenderer(_rendererIndex);
	}

}
