// Stand-in for the host framework: finds the chart configuration of a named chart provider.
package com.cyrarix.risk.layout.report.chart;

import java.util.Map;

import com.cyrarix.reporting.flex.chart.config.ChartConfig;

public class ChartConfigFactory {

	/**
	 * The chart configuration of the provider with the given name for the given values (e.g.
	 * "goal", "report"); <code>null</code>, since no chart providers are registered in the
	 * stand-in.
	 */
	public static ChartConfig getChartConfig(String aProviderName, Map<String, Object> someInfos) {
		return null;
	}

}
