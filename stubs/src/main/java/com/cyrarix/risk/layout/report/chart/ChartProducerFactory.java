// Stand-in for the host framework: finds the chart producer of a named chart provider (the providers configured as for the chart configurations).
package com.cyrarix.risk.layout.report.chart;

import java.util.Map;

import com.cyrarix.reporting.report.control.producer.ChartProducer;

public class ChartProducerFactory {

	/**
	 * The chart producer of the provider with the given name for the given values (e.g. "goal",
	 * "report"); <code>null</code> if no provider is configured for the name (see
	 * {@link ChartConfigFactory}).
	 */
	public static ChartProducer getChartProducer(String aProviderName, Map<String, Object> someInfos) {
		Object theProvider = ChartConfigFactory.provider(aProviderName);
		if (theProvider == null) {
			return null;
		}
		if (!(theProvider instanceof ChartProducerProvider)) {
			throw new IllegalStateException("Chart provider '" + aProviderName + "' gives no chart producers: "
				+ theProvider.getClass().getName());
		}
		return ((ChartProducerProvider) theProvider).getChartProducer(someInfos);
	}

}
