// Stand-in for the host framework: finds the chart producer of a named chart provider.
package com.cyrarix.risk.layout.report.chart;

import java.util.Map;

import com.cyrarix.reporting.report.control.producer.ChartProducer;

public class ChartProducerFactory {

	/**
	 * The chart producer of the provider with the given name for the given values (e.g. "goal",
	 * "report"); <code>null</code>, since no chart providers are registered in the stand-in.
	 */
	public static ChartProducer getChartProducer(String aProviderName, Map<String, Object> someInfos) {
		return null;
	}

}
