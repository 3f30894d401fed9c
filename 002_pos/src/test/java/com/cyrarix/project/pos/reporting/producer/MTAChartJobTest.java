/*
 * Builds, once, one project with two milestones and two finished status reports, draws the
 * milestone trend chart from the "mtaChart" screen and keeps its plot for the tests. Between the
 * reports, the report-relevant milestone's forecast moves from day 150 to day 170, so each report
 * gives that milestone a different point. The setup writes the static fields and the tests only
 * read them. changeDates opens a screen of its own so that the shared plot stays as drawn. The day
 * helper counts from _start, so it gives correct dates only after the setup has set that field.
 */
package com.cyrarix.project.pos.reporting.producer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.reporting.report.model.FilterVO;

/**
 * Job "milestone trend analysis chart": the chart shows for each report-relevant milestone its
 * expected date as of each report, over the report dates.
 */
@DisplayName("Job: Milestone trend analysis (MTA) chart, interactive")
class MTAChartJobTest {

	/**
	 * One day in milliseconds, 86,400,000; the L suffix makes this product and every multiple of
	 * it long.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * Day 0 of the project, 100 days before the test run; every other date is derived from it
	 * through day.
	 */
	private static Date _start;

	private static Project _project;

	private static StatusReport _first;

	private static StatusReport _second;

	/**
	 * The plot of the chart drawn in the setup, shared by the tests that only read it.
	 */
	private static XYPlot _plot;

	@BeforeAll
	static void drawChart() throws Exception {
		PosStart.ensureStarted();
		_start = new Date(System.currentTimeMillis() - 100 * DAY);
		// The project runs from day 0 to day 300, so both milestones and both reports lie inside
		// it.
		Project project = ProjectRoot.getInstance().createProject("MTA", _start, day(300));
		_project = project;
		Milestone milestone = project.addNewMilestone(day(150), "Go-live");
		// Only this milestone is flagged, so the chart is expected to have one series; "Not
		// relevant" at day 200 stays out.
		milestone.setValue("reportRelevant", Boolean.TRUE);
		project.addNewMilestone(day(200), "Not relevant");
		commit();
		// Day 40 is 60 days before now; at this report Go-live is still expected at day 150.
		_first = finishedReport(project, day(40));
		((AbstractMilestone) milestone).setForecastDate(day(170));
		// The forecast set just above moves Go-live to day 170 before this second report at day
		// 70, so the two reports see different expected dates.
		_second = finishedReport(project, day(70));

		ChartConfigComponent chart = (ChartConfigComponent) LayoutStorage.open("mtaChart");
		chart.setModel(project);
		// Dataset 0 of this plot holds the milestone points and dataset 1 holds the interval band.
		_plot = (XYPlot) PosCharts.chart(chart).getPlot();
	}

	@Test
	@DisplayName("a milestone whose expected date changed between two reports gives two points")
	void pointPerReport() {
		XYDataset data = _plot.getDataset();
		assertEquals(1, data.getSeriesCount());
		assertEquals("Go-live", data.getSeriesKey(0).toString());
		// Each point pairs a report date as x with the milestone's date as of that report as y:
		// first (day-40 report, day 150), then (day-70 report, day 170).
		assertEquals(2, data.getItemCount(0));
		assertEquals(_first.getDate().getTime(), data.getX(0, 0).longValue());
		assertEquals(day(150).getTime(), data.getY(0, 0).longValue());
		assertEquals(_second.getDate().getTime(), data.getX(0, 1).longValue());
		assertEquals(day(170).getTime(), data.getY(0, 1).longValue());
	}

	@Test
	@DisplayName("with the change dates chosen, the x-axis is named so")
	void changeDates() {
		// A fresh screen, so changing its settings leaves the shared plot unchanged.
		ChartConfigComponent chart = (ChartConfigComponent) LayoutStorage.open("mtaChart");
		chart.setModel(_project);
		SelectField mode = (SelectField) chart.getFormContext().getContainer(ChartConfigComponent.SETTINGS)
			.getContainer(InteractiveChartBuilder.Config.MODEL_PREPARATION).getField("timeStamps");
		// Picks the second option of the timeStamps field; the chart drawn afterwards must label
		// its domain axis "Change dates".
		mode.setAsSingleSelection(mode.getOptions().get(1));

		XYPlot plot = (XYPlot) PosCharts.chart(chart).getPlot();
		assertEquals("Change dates", plot.getDomainAxis().getLabel());
	}

	@Test
	@DisplayName("the tooltip of a point names the report by its label")
	void tooltipNamesReport() {
		// Series 0, item 1 is the point of the second report.
		String tooltip = _plot.getRenderer().getToolTipGenerator(0, 1).generateToolTip(_plot.getDataset(), 0, 1);

		assertTrue(tooltip.contains("(" + HTMLFormatter.getInstance().formatDate(_second.getDate()) + ")"), tooltip);
	}

	@Test
	@DisplayName("the interval band lies between the diagonal and the bottom of the chart")
	void intervalBand() {
		// Series 0 of the band runs from (left, left) to (right, right), the diagonal where x
		// equals y; both points of series 1 lie at the range axis's lower bound.
		XYDataset band = _plot.getDataset(1);
		double bottom = _plot.getRangeAxis().getLowerBound();
		double left = _plot.getDomainAxis().getLowerBound();
		double right = _plot.getDomainAxis().getUpperBound();
		assertEquals(left, band.getXValue(0, 0));
		assertEquals(left, band.getYValue(0, 0));
		assertEquals(right, band.getXValue(0, 1));
		assertEquals(right, band.getYValue(0, 1));
		assertEquals(bottom, band.getYValue(1, 0));
		assertEquals(bottom, band.getYValue(1, 1));
	}

	@Test
	@DisplayName("the old producer shows the report-relevant milestones as of each report")
	void oldProducer() {
		// Builds the chart through the producer directly, with a filter on the project, not
		// through the screen.
		XYDataset data = POSMTAChartProducer.newPOSMTAChartProducer().produceChart(new FilterVO(_project)).getXYPlot()
			.getDataset();

		assertEquals(1, data.getSeriesCount());
		assertEquals("Go-live", data.getSeriesKey(0));
		// Points are gathered into a map, so the check ignores their order; two points with the
		// same x would collapse into one entry.
		Map<Long, Long> points = new HashMap<>();
		for (int item = 0; item < data.getItemCount(0); item++) {
			points.put(data.getX(0, item).longValue(), data.getY(0, item).longValue());
		}
		Map<Long, Long> expected = new HashMap<>();
		expected.put(_first.getDate().getTime(), day(150).getTime());
		expected.put(_second.getDate().getTime(), day(170).getTime());
		assertEquals(expected, points);
	}

	/**
	 * Creates and commits the report, then marks it as no longer in progress and commits again,
	 * leaving a finished report.
	 */
	private static StatusReport finishedReport(Project project, Date date) {
		StatusReport report = project.createStatusReport(date);
		commit();
		report.setWorkInProgress(false);
		commit();
		return report;
	}

	private static void commit() {
		PersistencyLayer.getKnowledgeBase().commit();
	}

	private static Date day(int days) {
		// The int days times the long DAY gives a long, so this cannot overflow int; day(150) is
		// _start plus 12,960,000,000 ms.
		return new Date(_start.getTime() + days * DAY);
	}
}
