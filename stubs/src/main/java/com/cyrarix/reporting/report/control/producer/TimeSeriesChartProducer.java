// Stand-in for the host framework: produces a time series chart: dataset, axes, series shapes, then post processing by subclasses.
package com.cyrarix.reporting.report.control.producer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.AbstractRenderer;
import org.jfree.data.xy.XYDataset;

import com.cyrarix.basic.config.InstantiationContext;

public abstract class TimeSeriesChartProducer extends AbstractChartProducer {

	/**
	 * Creates the producer from its configuration.
	 */
	public TimeSeriesChartProducer(InstantiationContext context, AbstractChartProducer.Config config) {
		super(context, config);
	}

	/**
	 * The chart of the dataset of the given context: a time series chart whose axes are configured
	 * and which is post processed.
	 */
	@Override
	public JFreeChart produceChart(ChartContext aContext) {
		XYDataset theDataset = createDataSet(aContext);
		JFreeChart theChart = ChartFactory.createTimeSeriesChart(null, getXAxisLabel(aContext), getYAxisLabel(aContext),
			theDataset, getBoolean(aContext, "value.show.legend", true), true, false);
		XYPlot thePlot = theChart.getXYPlot();
		if (thePlot.getDomainAxis() instanceof DateAxis) {
			thePlot.setDomainAxis(configureXAxis(aContext, thePlot, (DateAxis) thePlot.getDomainAxis()));
		}
		thePlot.setRangeAxis(configureYAxis(aContext, thePlot, thePlot.getRangeAxis()));
		if (thePlot.getRenderer() instanceof AbstractRenderer) {
			// Each series gets its shape from the plot's drawing supplier, as drawing would give it.
			for (int theSeries = 0; theDataset != null && theSeries < theDataset.getSeriesCount(); theSeries++) {
				((AbstractRenderer) thePlot.getRenderer()).lookupSeriesShape(theSeries);
			}
		}
		postProcessChart(aContext, theDataset, theChart);
		return theChart;
	}

	/**
	 * The dataset of the chart.
	 */
	protected abstract XYDataset createDataSet(ChartContext aContext);

	/**
	 * The label of the time axis, <code>null</code> for none.
	 */
	protected String getXAxisLabel(ChartContext aContext) {
		return null;
	}

	/**
	 * The label of the value axis, <code>null</code> for none.
	 */
	protected String getYAxisLabel(ChartContext aContext) {
		return null;
	}

	/**
	 * The tick units of the time axis, <code>null</code> for those of JFreeChart.
	 */
	protected TickUnits getDefaultTickUnits() {
		return null;
	}

	/**
	 * Configures the time axis: the tick units of {@link #getDefaultTickUnits()}.
	 */
	protected ValueAxis configureXAxis(ChartContext aContext, XYPlot aPlot, DateAxis anXAxis) {
		TickUnits theUnits = getDefaultTickUnits();
		if (theUnits != null) {
			anXAxis.setStandardTickUnits(theUnits);
		}
		return anXAxis;
	}

	/**
	 * Configures the value axis: the fonts of the producers.
	 */
	protected ValueAxis configureYAxis(ChartContext aContext, XYPlot aPlot, ValueAxis anAxis) {
		applyToValueAxis(anAxis);
		return anAxis;
	}

	/**
	 * Adapts the finished chart; nothing by default.
	 */
	protected void postProcessChart(ChartContext aContext, XYDataset aDataset, JFreeChart aChart) {
		// Nothing to adapt.
	}

}
