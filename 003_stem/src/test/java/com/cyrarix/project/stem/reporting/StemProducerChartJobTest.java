package com.cyrarix.project.stem.reporting;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;

/**
 * Job "generic chart PPT extra values": the export values of a chart component get the context
 * values of the object the chart is made for, also when the component's model is a chart context.
 */
@DisplayName("Job: Generic chart PPT extra values")
class StemProducerChartJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("the export values name the project inside the chart context")
	@SuppressWarnings("unchecked")
	void exportValuesOfContextModel() {
		Date start = new Date(System.currentTimeMillis() + DAY);
		Project project = ProjectRoot.getInstance().createProject("Job18", start, new Date(start.getTime() + 30 * DAY));
		LayoutComponent screen = LayoutStorage.open("projectChart");
		DefaultProducerFilterComponent filter =
			(DefaultProducerFilterComponent) screen.getComponentByName(ComponentName.newName("projectChartFilter"));
		filter.setModel(project);
		StemProducerChartComponent chart =
			(StemProducerChartComponent) screen.getComponentByName(ComponentName.newName("projectChartView"));
		chart.setModel(filter.createChartContext());
		Map<String, Object> values =
			(Map<String, Object>) chart.getExportValues(new DefaultProgressInfo(), Collections.emptyMap()).exportData;
		// The configured export support names it (pos configures its own, with other keys).
		assertTrue(values.containsValue("Job18"), values::toString);
	}
}
