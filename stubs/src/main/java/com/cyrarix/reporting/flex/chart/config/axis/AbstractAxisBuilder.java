// Stand-in for the host framework: adapts an axis (domain or range) of a finished flexible chart.
package com.cyrarix.reporting.flex.chart.config.axis;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.Dataset;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.AbstractJFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;

public abstract class AbstractAxisBuilder implements ConfiguredInstance<AbstractAxisBuilder.Config> {

	/**
	 * The axes of a chart.
	 */
	public enum ChartAxis {
		/** The domain (x) axis. */
		DOMAIN,
		/** The range (y) axis. */
		RANGE
	}

	/**
	 * Configuration of an {@link AbstractAxisBuilder}.
	 */
	public interface Config extends PolymorphicConfiguration<AbstractAxisBuilder> {

		/**
		 * The axis adapted; the range axis if not set.
		 */
		ChartAxis getAxis();

		/**
		 * The configuration of the chart builder the axis belongs to, <code>null</code> for the one
		 * using this axis builder.
		 */
		JFreeChartBuilder.Config<?> getBuilder();
	}

	private final Config _config;

	/**
	 * Creates the builder from its configuration.
	 */
	public AbstractAxisBuilder(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * Replaces the configured axis of the given chart by the one
	 * {@link #createAxis(Axis, ChartAxis, ChartData, com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder.Config)}
	 * gives.
	 */
	public void adaptAxis(JFreeChart aChart, ChartData<? extends Dataset> aData, JFreeChartBuilder.Config<?> aParent) {
		ChartAxis theKind = getConfig().getAxis() == null ? ChartAxis.RANGE : getConfig().getAxis();
		Axis theAxis = AbstractJFreeChartBuilder.getAxis(aChart.getPlot(), theKind);
		if (theAxis == null) {
			return;
		}
		Axis theNew = createAxis(theAxis, theKind, aData, aParent);
		if (theNew != theAxis && aChart.getPlot() instanceof XYPlot) {
			XYPlot thePlot = (XYPlot) aChart.getPlot();
			if (theKind == ChartAxis.DOMAIN) {
				thePlot.setDomainAxis((org.jfree.chart.axis.ValueAxis) theNew);
			} else {
				thePlot.setRangeAxis((org.jfree.chart.axis.ValueAxis) theNew);
			}
		}
	}

	/**
	 * The axis to use instead of the given one of the chart made from the given data by a builder
	 * of the given configuration.
	 */
	protected abstract Axis createAxis(Axis axis, ChartAxis chartAxis, ChartData<? extends Dataset> chartData,
			JFreeChartBuilder.Config parent);

}
