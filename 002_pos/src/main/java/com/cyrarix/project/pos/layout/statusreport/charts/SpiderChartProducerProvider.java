/*
 * Provides a spider chart for one status report, passed in under the "report" key. getChartConfig
 * reads the spiderChart.xml layout and replaces its data source with one that serves only that
 * report. The deprecated getChartProducer instead returns the inner spider web producer of
 * StatusReportDetailManagerKPISummary.
 */
package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPISummary;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.reporting.flex.chart.config.util.Configs;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.layout.report.chart.ChartConfigFactory;
import com.cyrarix.risk.layout.report.chart.ChartProducerProvider;

import java.util.Collections;
import java.util.Map;

/**
 * {@link ChartProducerProvider Chart producer} for spider charts.
 * 
 *
 */
public class SpiderChartProducerProvider implements ChartProducerProvider, ChartConfigFactory.ChartConfigProvider {

	/** The key to use for creating this {@link ChartProducerProvider provider}.  */
	public static final String PROVIDER_KEY="spider";
	
	/**
	 * Both entry points go through this check, so a missing or null "report" entry raises
	 * IllegalArgumentException before any chart work.
	 */
	private StatusReport getReport(Map<String, Object> someInfos) {
		StatusReport theReport = (StatusReport) someInfos.get("report");
		if (theReport == null) {
			throw new IllegalArgumentException("Needed parameter 'report' missing!");
		}
		return theReport;
	}
	
	@Override
	@Deprecated
	public ChartProducer getChartProducer(Map<String, Object> someInfos) {
		// Legacy path: builds the producer directly from the report.
		return new StatusReportDetailManagerKPISummary.InnerSpiderWebChartProducer(getReport(someInfos));
	}

	@Override
	public ChartConfig getChartConfig(Map<String, Object> someInfos) {
		StatusReport report = getReport(someInfos);
		ChartConfig config = Configs.readChartConfig("spiderChart.xml");
		// Whatever data source the XML declares is overwritten, so the chart shows only this one
		// report.
		config.setDataSource((ChartDataSource) ObjectProviderDataSource.instance(Collections.singletonList(report)));
		return config;
	}

}
