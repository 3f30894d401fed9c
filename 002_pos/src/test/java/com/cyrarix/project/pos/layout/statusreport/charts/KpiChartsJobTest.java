package com.cyrarix.project.pos.layout.statusreport.charts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.ImageField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPISummary;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPIs;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigImageProvider;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

/**
 * Job "KPI charts": the charts of the KPI status report editor. The chart of a KPI goal, from the
 * chart provider its KPI names: one point per finished report of the goal's holder (its actual
 * value there) from the holder's start until now, for the curve chart with the corridors of its
 * approaching curve; the summary chart of a report, from the chart provider of the overall KPI.
 */
@DisplayName("Job: KPI charts")
class KpiChartsJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the curve chart of a goal has a point per finished report with its value, the three corridor series and no legend")
	void curveChart() {
		POSProject project = PosElements.project("Curve", 30);
		AssignedGoal goal = goal(project, "Schedule", 7.0);
		Date finished = finish(project);

		JFreeChart chart = chart(goal);

		TimeSeriesCollection reports = (TimeSeriesCollection) chart.getXYPlot().getDataset(0);
		assertEquals(1, reports.getSeriesCount());
		assertEquals(List.of(finished), dates(reports.getSeries(0)));
		assertEquals(7.0, reports.getSeries(0).getValue(0).doubleValue());
		XYPlot plot = chart.getXYPlot();
		assertEquals(3, plot.getDataset(1).getSeriesCount());
		assertNull(chart.getLegend());
		assertFalse(plot.getRangeMarkers(org.jfree.chart.ui.Layer.FOREGROUND).isEmpty());
	}

	@Test
	@DisplayName("the trend chart of a goal has a point per finished report with its value")
	void trendChart() {
		POSProject project = PosElements.project("Trend", 30);
		AssignedGoal goal = goal(project, "Cost", 12.5);
		Date finished = finish(project);

		TimeSeriesCollection reports = (TimeSeriesCollection) chart(goal).getXYPlot().getDataset(0);

		assertEquals(List.of(finished), dates(reports.getSeries(0)));
		assertEquals(12.5, reports.getSeries(0).getValue(0).doubleValue());
	}

	@Test
	@DisplayName("the summary (spider) chart of a finished KPI report in its editor is made from that report")
	void summaryChart() {
		POSProject project = PosElements.project("Summary", 30);
		goal(project, "Cost", 1.0);
		Date finished = finish(project);

		FormContext form = ((FormComponent) StatusReportScreens.editor(project.getStatusReportLastClosed())).getFormContext();

		ImageField image = (ImageField) form.getMember(StatusReportDetailManagerKPISummary.FIELD_SPIDER_CHART);
		TimeSeriesCollection reports = (TimeSeriesCollection) draw(image).getXYPlot().getDataset(0);
		assertEquals(List.of(finished), dates(reports.getSeries(0)));
	}

	/**
	 * A goal of the given project (started 20 days ago, with the overall goal) for the shipped KPI
	 * of the given name, with the given actual value entered in the report in progress.
	 */
	@SuppressWarnings("unchecked")
	private static AssignedGoal goal(POSProject project, String kpi, double value) {
		Date now = new Date();
		project.setStartEnd(new Date(now.getTime() - 20 * DAY), new Date(now.getTime() + 20 * DAY));
		project.addAssignedGoalFor(ReportKpis.overall());
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.get(kpi));
		goal.getAccessor(project.getStatusReportInProgress())
			.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE).setValue(value);
		return goal;
	}

	/** Finishes the report in progress of the given project in its editor; the date of the finished report. */
	private static Date finish(POSProject project) {
		StatusReport report = project.getStatusReportInProgress();
		assertTrue(StatusReportScreens.finish(StatusReportScreens.editor(report), report, null).isSuccess());
		return DateUtil.adjustToDayBegin(new Date());
	}

	/** The chart of the given goal in the KPI editor of the report in progress of its holder. */
	private static JFreeChart chart(AssignedGoal goal) {
		StatusReport report = ((POSProject) goal.getHolder()).getStatusReportInProgress();
		FormContext form = ((FormComponent) StatusReportScreens.editor(report)).getFormContext();
		FormGroup group = (FormGroup) ((FormGroup) form.getMember(StatusReportDetailManagerKPIs.KPI_GROUP)).getMember("group0");
		return draw((ImageField) ((FormGroup) group.getMember("toggleGroup")).getMember(StatusReportDetailManagerKPIs.FIELD_IMAGE));
	}

	/** The chart of the given image field, as the editor draws it. */
	private static JFreeChart draw(ImageField image) {
		return ((ChartConfigImageProvider) image.getImageComponent()).createChart();
	}

	private static List<Date> dates(TimeSeries series) {
		List<Date> result = new ArrayList<>();
		for (int i = 0; i < series.getItemCount(); i++) {
			result.add(new Date(series.getTimePeriod(i).getFirstMillisecond()));
		}
		return result;
	}
}
