package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.flex.chart.config.axis.AbstractAxisBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.ChartData;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.JFreeChartBuilder;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.time.TimeSeriesChartBuilder;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.general.Dataset;

/**
 * {@link Axis Axis builder} to adjust value/range axis for displaying the KPI trend.
 *
 *
 */
public class KPITrendRangeAxis extends AbstractAxisBuilder {
	
	/**
	 * Creates a {@link KPITrendRangeAxis}.
	 * 
	 * @param context
	 *        The instantiation context
	 * @param config
	 *        The configuration
	 */
	public KPITrendRangeAxis(InstantiationContext context, Config config) {
		super(context, config);
	}
	
	@Override
	protected Axis createAxis(Axis axis, com.cyrarix.reporting.flex.chart.config.axis.AbstractAxisBuilder.ChartAxis chartAxis,
			ChartData<? extends Dataset> chartData, JFreeChartBuilder.Config parent) {
		ValueAxis valAxis = (ValueAxis) axis;
		XYPlot plot = (XYPlot) axis.getPlot();
		// The builder from the axis configuration is preferred, and the parent builder is used
		// otherwise.
		TimeSeriesChartBuilder.Config builder = (TimeSeriesChartBuilder.Config) getConfig().getBuilder();
		if (builder == null) {
			builder = (TimeSeriesChartBuilder.Config) parent;
		}

		// Integer tick units keep the tick labels free of fractions even when the markers are
		// drawn at fractional steps.
		valAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
		AbstractChartProducer.applyToValueAxis(valAxis);

		// The bounds are read after applyToValueAxis so that the markers follow the final axis
		// range.
		double upper = valAxis.getUpperBound();
		double lower = valAxis.getLowerBound();
		double step = calculateStep(lower, upper);
		
		setRangeMarker(plot, step, lower, upper);
		
		valAxis.setLowerMargin(0);
		valAxis.setUpperMargin(0);

		return valAxis;
	}
	
	/**
	 * Calculates the interval width for markers of the range axis, so that not too much markers are
	 * displayed.
	 * 
	 * @param aLower
	 *        the lower bound
	 * @param anUpper
	 *        the upper bound
	 * 
	 * @return the interval width to use.
	 */
	private double calculateStep(double aLower, double anUpper) {
		// The thresholds keep the marker count at about 20 or fewer, for example a range of 25
		// with step 1 gives 25 lines.
		double theRange = anUpper - aLower;
		
		if (theRange <= 2) {
			return 0.10;
		} else {
			if (theRange <= 6) {
				return .25;
			} else {
				if (theRange <= 12) {
					return 0.5;
				} else {
					if (theRange <= 25) {
						return 1;
					} else {
						if (theRange <= 55) {
							return 2;
						} else {
							if (theRange <= 200) {
								return 5;
							} else {
								return 10;
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets the range markers for the given plot on the range axis, the range is specified by the
	 * additional given values.
	 * 
	 * @param plot
	 *        the plot to set markers for
	 * @param step
	 *        the step to be used between each marker
	 * @param min
	 *        the minimal value to be marked
	 * @param max
	 *        the maximal value to be marked
	 */
	private void setRangeMarker(XYPlot plot, double step, double min, double max) {
		// The first marker is snapped down to a multiple of step, for example min 0.3 with step
		// 0.25 starts at 0.25.
		double v = min / step;
		v = Math.floor(v);
		v *= step;
		// A step of zero or less would never terminate, so calculateStep must only return positive
		// values.
		while (v < max) {
			ValueMarker marker = new ValueMarker(v);
			plot.addRangeMarker(marker);
			v += step;
		}
	}
}
