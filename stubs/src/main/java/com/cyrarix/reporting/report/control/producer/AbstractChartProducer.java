// Stand-in for the host framework: base of configured chart producers; reads display options from the chart context.
package com.cyrarix.reporting.report.control.producer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;

import com.cyrarix.base.chart.util.ChartConstants;
import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;

public abstract class AbstractChartProducer implements ChartProducer, ChartConstants,
		ConfiguredInstance<AbstractChartProducer.Config> {

	/** The font of the labels of value axes. */
	public static final Font AXIS_FONT = new Font("SansSerif", Font.PLAIN, 10);

	/**
	 * Configuration of an {@link AbstractChartProducer}.
	 */
	public interface Config extends PolymorphicConfiguration<ChartProducer> {
		// Only the implementation class.
	}

	private final Config _config;

	/**
	 * Creates the producer from its configuration.
	 */
	public AbstractChartProducer(InstantiationContext context, Config config) {
		_config = config;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	/**
	 * Every object is supported.
	 */
	@Override
	public boolean supportsObject(Object anObject) {
		return true;
	}

	/**
	 * Whether a chart can be produced for the given context: whether its model is supported.
	 */
	public boolean supports(ChartContext aContext) {
		return supportsObject(aContext.getModel());
	}

	/**
	 * The resource prefix of the labels of the chart.
	 */
	public ResPrefix getDefaultResourcePrefix() {
		return ResPrefix.legacyClass(getClass());
	}

	/**
	 * The text of the label of the given key (below the resource prefix).
	 */
	protected String getLabel(ChartContext aContext, String aKey) {
		return Resources.getInstance().getString(getDefaultResourcePrefix().key(aKey));
	}

	/**
	 * The flag of the given key in the given context (a Boolean, or its text); the default if it
	 * is not set.
	 */
	public static boolean getBoolean(ChartContext aContext, String aKey, boolean aDefault) {
		Object theValue = aContext == null ? null : aContext.getValue(aKey);
		if (theValue instanceof Boolean) {
			return ((Boolean) theValue).booleanValue();
		}
		return theValue == null ? aDefault : Boolean.parseBoolean(theValue.toString());
	}

	/**
	 * The paint of the given key in the given context (a Paint, or a color text like "#FF0000");
	 * the default if it is not set.
	 */
	public static Paint getPaint(ChartContext aContext, String aKey, Color aDefault) {
		Object theValue = aContext == null ? null : aContext.getValue(aKey);
		if (theValue instanceof Paint) {
			return (Paint) theValue;
		}
		return theValue == null ? aDefault : Color.decode(theValue.toString());
	}

	/**
	 * Gives the given value axis the fonts of the charts of the producers.
	 */
	/**
	 * Applies the display options of the given context to the given chart: anti aliasing
	 * ("value.anti.alias", default on) and legend ("value.show.legend", default shown); with
	 * adaptAxes also the font of the axes.
	 */
	public static void adaptChart(ChartContext aContext, JFreeChart aChart, boolean adaptAxes) {
		if (aChart == null) {
			return;
		}
		aChart.setAntiAlias(getBoolean(aContext, "value.anti.alias", true));
		if (aChart.getLegend() != null) {
			aChart.getLegend().setVisible(getBoolean(aContext, "value.show.legend", true));
		}
		if (!adaptAxes) {
			return;
		}
		Plot thePlot = aChart.getPlot();
		if (thePlot instanceof CategoryPlot) {
			CategoryPlot theCategoryPlot = (CategoryPlot) thePlot;
			for (int i = 0; i < theCategoryPlot.getRangeAxisCount(); i++) {
				if (theCategoryPlot.getRangeAxis(i) != null) {
					applyToValueAxis(theCategoryPlot.getRangeAxis(i));
				}
			}
			applyToAxis(theCategoryPlot.getDomainAxis());
		} else if (thePlot instanceof XYPlot) {
			XYPlot theXYPlot = (XYPlot) thePlot;
			for (int i = 0; i < theXYPlot.getRangeAxisCount(); i++) {
				if (theXYPlot.getRangeAxis(i) != null) {
					applyToValueAxis(theXYPlot.getRangeAxis(i));
				}
			}
			applyToAxis(theXYPlot.getDomainAxis());
		}
	}

	private static void applyToAxis(Axis anAxis) {
		if (anAxis != null) {
			anAxis.setTickLabelFont(AXIS_FONT);
			anAxis.setLabelFont(AXIS_FONT);
		}
	}

	public static void applyToValueAxis(ValueAxis anAxis) {
		anAxis.setTickLabelFont(AXIS_FONT);
		anAxis.setLabelFont(AXIS_FONT);
	}

}
