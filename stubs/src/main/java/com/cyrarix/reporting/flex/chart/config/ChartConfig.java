// Stand-in for the host framework: the configuration of a flexible chart: where its objects come from, how they are grouped, how the chart is drawn.
package com.cyrarix.reporting.flex.chart.config;

import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.Name;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;

public interface ChartConfig extends ConfigurationItem {

	/**
	 * Gives the raw objects of the chart.
	 */
	@Name("data-source")
	@InstanceFormat
	ChartDataSource<?> getDataSource();

	/**
	 * @see #getDataSource()
	 */
	void setDataSource(ChartDataSource<?> aDataSource);

	/**
	 * Groups the raw objects into the tree the chart is made from.
	 */
	@Name("model-preparation")
	@InstanceFormat
	DefaultModelPreparation getModelPreparation();

	/**
	 * @see #getModelPreparation()
	 */
	void setModelPreparation(DefaultModelPreparation aPreparation);

	/**
	 * Draws the chart.
	 */
	@Name("chart-builder")
	@InstanceFormat
	JFreeChartBuilder<?> getChartBuilder();

	/**
	 * @see #getChartBuilder()
	 */
	void setChartBuilder(JFreeChartBuilder<?> aBuilder);

}
