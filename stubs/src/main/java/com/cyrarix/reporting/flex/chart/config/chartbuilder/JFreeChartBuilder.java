// Stand-in for the host framework: draws a flexible chart (a JFreeChart) from its data.
package com.cyrarix.reporting.flex.chart.config.chartbuilder;

import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.data.general.Dataset;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.reporting.flex.chart.config.axis.AbstractAxisBuilder;
import com.cyrarix.reporting.flex.chart.config.color.ColorProvider;
import com.cyrarix.reporting.flex.chart.config.dataset.DatasetBuilder;
import com.cyrarix.reporting.flex.chart.config.tooltip.XYToolTipGeneratorProvider;

public interface JFreeChartBuilder<D extends Dataset> extends ConfiguredInstance<JFreeChartBuilder.Config<D>> {

	/**
	 * Configuration of a {@link JFreeChartBuilder}.
	 */
	interface Config<D extends Dataset> extends PolymorphicConfiguration<JFreeChartBuilder<?>> {

		/**
		 * Makes the dataset of the chart.
		 */
		@InstanceFormat
		DatasetBuilder<D> getDatasetBuilder();

		/**
		 * The key of the title of the chart, <code>null</code> for none.
		 */
		ResKey getTitleKey();

		/**
		 * @see #getTitleKey()
		 */
		void setTitleKey(ResKey aKey);

		/**
		 * Gives the colors of the series, <code>null</code> for the default palette.
		 */
		@InstanceFormat
		ColorProvider getColorProvider();

		/**
		 * Gives the tooltips of the items, <code>null</code> for none.
		 */
		@InstanceFormat
		XYToolTipGeneratorProvider getTooltipProvider();

		/**
		 * Adapt the plot of the finished chart.
		 */
		@InstanceFormat
		List<AdditionalPlotRenderer> getAdditionalPlotRenderers();

		/**
		 * Adapt the axes of the finished chart.
		 */
		@InstanceFormat
		List<AbstractAxisBuilder> getAxes();
	}

	@Override
	Config<D> getConfig();

	/**
	 * The class of the datasets the chart is drawn from.
	 */
	Class<? extends D> datasetType();

	/**
	 * Draws the chart of the given data in the given context.
	 */
	JFreeChart createChart(ChartContext context, ChartData<D> chartData);

	/**
	 * The largest number of partition levels the chart shows.
	 */
	int getMaxDimensions();

	/**
	 * The smallest number of partition levels the chart needs.
	 */
	int getMinDimensions();

}
