package com.cyrarix.project.pos.layout.statusreport.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.statusReport.StatusReportDetailManager.AbstractStatusReportDetailManager;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.report.chart.ChartConfigFactory;

/**
 * Job "KPI charts": the chart of a KPI goal in a status report, from the chart provider its KPI
 * names: one point per finished report of the goal's holder from the holder's start until now,
 * for the curve chart with the corridors of its approaching curve; the summary chart of a report.
 */
@DisplayName("Job: KPI charts")
class KpiChartsJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the curve chart of a goal has a point per finished report, the three corridor series and no legend")
	void curveChart() {
		POSProject project = PosElements.project("Curve", 30);
		AssignedGoal goal = goal(project, "Schedule");
		Date finished = finish(project);

		JFreeChart chart = chart(goal);

		TimeSeriesCollection reports = (TimeSeriesCollection) chart.getXYPlot().getDataset(0);
		assertEquals(1, reports.getSeriesCount());
		assertEquals(List.of(finished), dates(reports.getSeries(0)));
		XYPlot plot = chart.getXYPlot();
		assertEquals(3, plot.getDataset(1).getSeriesCount());
		assertNull(chart.getLegend());
		assertFalse(plot.getRangeMarkers(org.jfree.chart.ui.Layer.FOREGROUND).isEmpty());
	}

	@Test
	@DisplayName("the trend chart of a goal has a point per finished report")
	void trendChart() {
		POSProject project = PosElements.project("Trend", 30);
		AssignedGoal goal = goal(project, "Cost");
		Date finished = finish(project);

		TimeSeriesCollection reports = (TimeSeriesCollection) chart(goal).getXYPlot().getDataset(0);

		assertEquals(List.of(finished), dates(reports.getSeries(0)));
	}

	@Test
	@DisplayName("the summary (spider) chart of a finished report is made from that report")
	void summaryChart() {
		POSProject project = PosElements.project("Summary", 30);
		Date finished = finish(project);

		ChartConfig config = ChartConfigFactory.getChartConfig(SpiderChartProducerProvider.PROVIDER_KEY,
			Map.of("report", project.getStatusReportLastClosed()));

		TimeSeriesCollection reports = (TimeSeriesCollection) draw(config).getXYPlot().getDataset(0);
		assertEquals(List.of(finished), dates(reports.getSeries(0)));
	}

	/** A goal of the given project (started 20 days ago) for the shipped KPI of the given name. */
	private static AssignedGoal goal(POSProject project, String kpi) {
		Date now = new Date();
		project.setStartEnd(new Date(now.getTime() - 20 * DAY), new Date(now.getTime() + 20 * DAY));
		return project.addAssignedGoalFor(ReportKpis.get(kpi));
	}

	/** Finishes the report in progress of the given project in its editor; the date of the finished report. */
	private static Date finish(POSProject project) {
		StatusReport report = project.getStatusReportInProgress();
		assertTrue(StatusReportScreens.finish(StatusReportScreens.editor(report), report, null).isSuccess());
		return DateUtil.adjustToDayBegin(new Date());
	}

	/** The chart of the given goal in the report in progress of its holder, as the editor draws it. */
	private static JFreeChart chart(AssignedGoal goal) {
		AssignedGoalValueAccessor values = goal.getAccessor(((POSProject) goal.getHolder()).getStatusReportInProgress());
		return draw(AbstractStatusReportDetailManager.createChartConfig(values));
	}

	/** The chart of the given configuration, as an image field of the editor draws it. */
	private static JFreeChart draw(ChartConfig config) {
		return ((ChartConfigImageProvider) ChartConfigImageProvider.newImageField("image", config, new Dimension(640, 375), null)
			.getImageComponent()).createChart();
	}

	private static List<Date> dates(TimeSeries series) {
		List<Date> result = new ArrayList<>();
		for (int i = 0; i < series.getItemCount(); i++) {
			result.add(new Date(series.getTimePeriod(i).getFirstMillisecond()));
		}
		return result;
	}
}
