package com.cyrarix.project.pos.reporting.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.jfree.chart.JFreeChart;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.time.TimeSeriesChartBuilder;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "switch chart configuration": the command gives a chart component the chart read from the
 * configured chart file.
 */
@DisplayName("Job: Switch chart configuration")
class SwitchChartConfigurationJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the component draws the chart of the chart file")
	void switchChart() {
		ChartConfigComponent component = shownChart();

		HandlerResult result = command("legendless-time-chart.xml").handleCommand(null, component, null, Collections.emptyMap());

		assertTrue(result.isSuccess());
		JFreeChart chart = PosCharts.chart(component);
		assertNull(chart.getLegend());
		assertTrue(component.buildChartConfig().getChartBuilder() instanceof TimeSeriesChartBuilder);
	}

	@Test
	@DisplayName("a missing chart file is reported and the chart stays")
	void missingFile() {
		ChartConfigComponent component = shownChart();

		HandlerResult result = command("missing.xml").handleCommand(null, component, null, Collections.emptyMap());

		assertFalse(result.isSuccess());
		assertEquals(Collections.singletonList(ResKey.message(I18NConstants.CHART_CONFIG_FILE_NOT_FOUND, "missing.xml")),
			result.getEncodedErrors());
		assertNotNull(PosCharts.chart(component).getLegend());
	}

	/** A component showing a time chart with legend. */
	private static ChartConfigComponent shownChart() {
		ChartConfigComponent component = PosCharts.component(null);
		component.setBaseConfig(PosCharts.settings(ObjectProviderDataSource.instance(null), null,
			PosCharts.create(TimeSeriesChartBuilder.class)));
		return component;
	}

	private static SwichChartTypeCommand command(String chartFile) {
		SwichChartTypeCommand.Config config = TypedConfiguration.newConfigItem(SwichChartTypeCommand.Config.class);
		config.setImplementationClass(SwichChartTypeCommand.class);
		PosCharts.set(config, "chartFile", chartFile);
		return PosCharts.create(config);
	}
}
