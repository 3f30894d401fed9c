/*
 * Each test makes its own projects, opens the "riskTrendAnalysis" screen through analysisOf, which
 * runs the chart switch command and selects the projects in the settings, and then builds the
 * chart through PosCharts. pointPerMonth rates one risk before and after each finished report, so
 * each report sees a known risk index, and then checks which reports become points. sharedRevision
 * checks the node tree instead of the dataset. Each rating and each report is committed on its
 * own.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "risk trend analysis": the chart shows the summed risk index of the chosen projects' risks as
 * of the status reports in the chosen time, one report per period. The screen gets its chart from
 * its chart file by its chart switch command (job "switch chart configuration").
 */
@DisplayName("Job: Risk trend analysis (new)")
class RiskTrendAnalysisJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("monthly: of two reports in one month the later one, and the report of the next month give the points")
	void pointPerMonth() throws Exception {
		Date now = new Date();
		POSProject project = (POSProject) ProjectRoot.getInstance().createProject("Trend",
			new Date(now.getTime() - 100 * DAY), new Date(now.getTime() + 100 * DAY));
		RiskItem risk = project.createRisk("Flood", null);
		// Rated 10 before the first report; that value is expected to vanish because a later
		// report falls in the same month.
		rate(risk, 10.0);
		Calendar month = Calendar.getInstance();
		// A month about 60 days back; its days 3 and 20 give two reports in one month.
		month.setTime(new Date(now.getTime() - 60 * DAY));
		finishedReport(project, day(month, 3));
		// Each rating is committed before the next report, so the day-20 report sees 20 and the
		// report of the next month sees 30.
		rate(risk, 20.0);
		StatusReport later = finishedReport(project, day(month, 20));
		rate(risk, 30.0);
		month.add(Calendar.MONTH, 1);
		StatusReport next = finishedReport(project, day(month, 5));
		// Rated after the last report, so 40 appears in no point.
		rate(risk, 40.0);

		JFreeChart chart = PosCharts.chart(analysisOf(Collections.singletonList(project)));

		XYDataset data = ((XYPlot) chart.getPlot()).getDataset();
		assertEquals(1, data.getSeriesCount());
		assertEquals(2, data.getItemCount(0));
		// The x values are the dates of the report revisions, compared as longs: point 0 is the
		// day-20 report with 20, and point 1 is the next month's report with 30.
		assertEquals(later.getReportRevision().getDate(), data.getX(0, 0).longValue());
		assertEquals(20.0, data.getYValue(0, 0));
		assertEquals(next.getReportRevision().getDate(), data.getX(0, 1).longValue());
		assertEquals(30.0, data.getYValue(0, 1));
		String tooltip = ((XYPlot) chart.getPlot()).getRenderer().getToolTipGenerator(0, 1).generateToolTip(data, 0, 1);
		// The tooltip of point 1 names the summed index 30 first.
		assertTrue(tooltip.startsWith("Overall: risk index 30 on "), tooltip);
	}

	@Test
	@DisplayName("a report revision that several projects share gives one point")
	void sharedRevision() throws Exception {
		Date now = new Date();
		List<POSProject> projects = Arrays.asList(project("Shared 1", now), project("Shared 2", now));
		for (POSProject project : projects) {
			// The reports here are not marked finished.
			project.createStatusReport(now);
		}
		// One commit after both reports stores them together, giving the shared revision the test
		// is about.
		PersistencyLayer.getKnowledgeBase().commit();
		ChartConfigComponent component = analysisOf(projects);

		PosCharts.chart(component);

		// The root of the node tree is expected to have a single child for the shared revision.
		assertEquals(1, PosCharts.tree(component).getRoot().getChildren().size());
	}

	/** The risk trend analysis screen showing its chart for the given projects chosen in its settings. */
	private static ChartConfigComponent analysisOf(List<POSProject> projects) {
		ChartConfigComponent component = (ChartConfigComponent) LayoutStorage.open("riskTrendAnalysis");
		// The switch command runs with null and empty arguments; its success is asserted before
		// the settings form is used.
		HandlerResult shown = component.getCommandById("showRiskTrendAnalysis")
			.handleCommand(null, component, null, Collections.emptyMap());
		assertTrue(shown.isSuccess());
		FormContainer source = component.getFormContext().getContainer(ChartConfigComponent.SETTINGS)
			.getContainer(InteractiveChartBuilder.Config.DATA_SOURCE);
		((SelectField) source.getContainer("selection").getField("projects")).setAsSelection(projects);
		return component;
	}

	private static POSProject project(String name, Date now) {
		// The project spans from 100 days before to 100 days after the given time.
		return (POSProject) ProjectRoot.getInstance().createProject(name, new Date(now.getTime() - 100 * DAY),
			new Date(now.getTime() + 100 * DAY));
	}

	/**
	 * Sets the index and commits, so a report committed afterwards sees the new value.
	 */
	private static void rate(RiskItem risk, double index) {
		risk.setValue("riskIndex", index);
		PersistencyLayer.getKnowledgeBase().commit();
	}

	private static StatusReport finishedReport(POSProject project, Date date) throws InterruptedException {
		// Creates and commits the report, marks it as finished, then commits again after the
		// pause.
		StatusReport report = project.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		// Points lie at the times of the reports' commits: keep them apart.
		Thread.sleep(5);
		PersistencyLayer.getKnowledgeBase().commit();
		return report;
	}

	private static Date day(Calendar month, int day) {
		// The calendar is cloned so that the caller's calendar keeps its day; the time of day
		// stays that of the calendar.
		Calendar result = (Calendar) month.clone();
		result.set(Calendar.DAY_OF_MONTH, day);
		return result.getTime();
	}

}
