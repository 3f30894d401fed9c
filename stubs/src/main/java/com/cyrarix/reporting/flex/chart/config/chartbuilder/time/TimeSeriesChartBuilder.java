// Stand-in for the host framework: draws a flexible chart as a time series chart.
package com.cyrarix.reporting.flex.chart.config.chartbuilder.time;

import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.AbstractXYDataset;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.InstanceFormat;
import com.cyrarix.basic.config.annotation.defaults.BooleanDefault;
import com.cyrarix.basic.config.annotation.defaults.InstanceDefault;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AbstractJFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartContext;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.dataset.DatasetBuilder;
import com.cyrarix.reporting.flex.chart.config.dataset.TimeseriesDatasetBuilder;
import com.cyrarix.util.Resources;

public class TimeSeriesChartBuilder extends AbstractJFreeChartBuilder<AbstractXYDataset> {

	/**
	 * Configuration of a {@link TimeSeriesChartBuilder}.
	 */
	public interface Config extends JFreeChartBuilder.Config<AbstractXYDataset> {

		@Override
		@InstanceFormat
		@InstanceDefault(TimeseriesDatasetBuilder.class)
		DatasetBuilder<AbstractXYDataset> getDatasetBuilder();

		/**
		 * The key of the label of the time axis, <code>null</code> for none.
		 */
		ResKey getXAxisKey();

		/**
		 * The key of the label of the value axis, <code>null</code> for none.
		 */
		ResKey getYAxisKey();

		/**
		 * Whether the chart has a legend.
		 */
		@BooleanDefault(true)
		boolean getShowLegend();

		/**
		 * The first date shown, <code>null</code> to fit the data.
		 */
		Date getLowerBound();

		/**
		 * @see #getLowerBound()
		 */
		void setLowerBound(Date aDate);

		/**
		 * The last date shown, <code>null</code> to fit the data.
		 */
		Date getUpperBound();

		/**
		 * @see #getUpperBound()
		 */
		void setUpperBound(Date aDate);
	}

	/**
	 * Creates the builder from its configuration.
	 */
	public TimeSeriesChartBuilder(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public Config getConfig() {
		return (Config) super.getConfig();
	}

	@Override
	public Class<? extends AbstractXYDataset> datasetType() {
		return AbstractXYDataset.class;
	}

	@Override
	public JFreeChart createChart(ChartContext context, ChartData<AbstractXYDataset> chartData) {
		return super.createChart(context, chartData);
	}

	/**
	 * A time series chart of the dataset; the time axis spans the configured bounds.
	 */
	@Override
	protected JFreeChart internalCreateChart(ChartContext context, ChartData<AbstractXYDataset> chartData) {
		Config theConfig = getConfig();
		JFreeChart theChart = ChartFactory.createTimeSeriesChart(getTitle(), text(theConfig.getXAxisKey()),
			text(theConfig.getYAxisKey()), chartData.getDataset(), theConfig.getShowLegend(), true, true);
		if (theChart.getPlot() instanceof XYPlot && ((XYPlot) theChart.getPlot()).getDomainAxis() instanceof DateAxis) {
			DateAxis theAxis = (DateAxis) ((XYPlot) theChart.getPlot()).getDomainAxis();
			if (theConfig.getLowerBound() != null) {
				theAxis.setMinimumDate(theConfig.getLowerBound());
			}
			if (theConfig.getUpperBound() != null) {
				theAxis.setMaximumDate(theConfig.getUpperBound());
			}
		}
		return theChart;
	}

	private static String text(ResKey aKey) {
		return aKey == null ? null : Resources.getInstance().getString(aKey);
	}

}
