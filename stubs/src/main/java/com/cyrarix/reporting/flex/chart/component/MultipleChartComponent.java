// Stand-in for the host framework: a component showing several flexible charts, one image field each.
package com.cyrarix.reporting.flex.chart.component;

import java.awt.Dimension;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

import org.jfree.chart.ChartUtils;
import org.jfree.chart.JFreeChart;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;

public class MultipleChartComponent extends AbstractChartComponent {

	/**
	 * Configuration of a {@link MultipleChartComponent}.
	 */
	public interface Config extends AbstractChartComponent.Config {
		// No further properties.
	}

	/**
	 * Creates the component from its configuration.
	 */
	public MultipleChartComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Shows the charts of the given configurations instead of the charts shown before.
	 */
	public void setCharts(List<? extends ChartConfig> someConfigs) {
		showCharts(someConfigs);
	}

	/**
	 * The given chart as PNG image of the given size, named like the given field.
	 */
	public static BinaryData writeContent(JFreeChart aChart, String aName, Dimension aDimension) {
		ByteArrayOutputStream theOut = new ByteArrayOutputStream();
		try {
			ChartUtils.writeChartAsPNG(theOut, aChart, aDimension.width, aDimension.height);
		} catch (IOException ex) {
			throw new IllegalStateException("Writing the chart '" + aName + "' failed.", ex);
		}
		return new BinaryData(aName + ".png", "image/png", theOut.toByteArray());
	}

}
