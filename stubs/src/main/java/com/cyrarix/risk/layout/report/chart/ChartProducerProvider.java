// Stand-in for the host framework: gives the chart producer of a chart for some values (e.g. "goal", "report").
package com.cyrarix.risk.layout.report.chart;

import java.util.Map;

import com.cyrarix.reporting.report.control.producer.ChartProducer;

public interface ChartProducerProvider {

	/**
	 * The chart producer for the given values.
	 */
	ChartProducer getChartProducer(Map<String, Object> someInfos);

}
