// Stand-in for the host framework: finds the chart configuration of a named chart provider; the application names the provider class of a name in the configuration of this class ("<name>=<provider class>").
package com.cyrarix.risk.layout.report.chart;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.basic.Configuration;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;

public class ChartConfigFactory {

	/** The providers created so far, by name. */
	private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

	/**
	 * The chart configuration of the provider with the given name for the given values (e.g.
	 * "goal", "report"); <code>null</code> if no provider is configured for the name.
	 */
	public static ChartConfig getChartConfig(String aProviderName, Map<String, Object> someInfos) {
		Object theProvider = provider(aProviderName);
		if (theProvider == null) {
			return null;
		}
		if (!(theProvider instanceof ChartConfigProvider)) {
			throw new IllegalStateException("Chart provider '" + aProviderName + "' gives no chart configurations: "
				+ theProvider.getClass().getName());
		}
		return ((ChartConfigProvider) theProvider).getChartConfig(someInfos);
	}

	/**
	 * The provider configured for the given name (one instance per name), <code>null</code> if
	 * none is configured.
	 */
	static Object provider(String aProviderName) {
		if (aProviderName == null) {
			return null;
		}
		String theClassName = Configuration.getConfiguration(ChartConfigFactory.class).getValue(aProviderName);
		if (theClassName == null || theClassName.isEmpty()) {
			return null;
		}
		return PROVIDERS.computeIfAbsent(aProviderName, theName -> {
			try {
				return Class.forName(theClassName).getDeclaredConstructor().newInstance();
			} catch (ReflectiveOperationException ex) {
				throw new IllegalStateException(
					"Cannot create chart provider '" + theName + "' of class '" + theClassName + "'.", ex);
			}
		});
	}

	/**
	 * Gives the chart configuration of a chart for some values (e.g. "goal", "report").
	 */
	public interface ChartConfigProvider {

		/**
		 * The chart configuration for the given values.
		 */
		ChartConfig getChartConfig(Map<String, Object> someInfos);
	}

}
