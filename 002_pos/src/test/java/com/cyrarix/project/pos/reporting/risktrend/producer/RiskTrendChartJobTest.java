/*
 * Each test makes a project with open, rated risks and closed status reports, opens the
 * "riskTrendChart" screen and gives the project to the screen and to its filter component. It then
 * asks the screen's chart producer for chart data with the resulting context. totalRiskIndex also
 * passes the chart to the legend table through a row sender and reads the rows the sender selects.
 * Ratings and closed reports are committed one by one, so each report sees the indexes set before
 * it.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.filter.version.transform.StructuredBusinessObjectModelTransformer;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendRowObject;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.component.DefaultProducerChartComponent;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "risk trend chart (old)": from the settings of its filter form, the chart shows the summed
 * risk index of the project's risks as of its status reports, and names its series in a legend
 * table.
 */
@DisplayName("Job: Risk trend chart (old)")
class RiskTrendChartJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the total series sums the risk indexes as of the report; the legend table names it")
	void totalRiskIndex() {
		Date now = new Date();
		POSProject project = (POSProject) ProjectRoot.getInstance().createProject("Old trend",
			new Date(now.getTime() - 100 * DAY), new Date(now.getTime() + 100 * DAY));
		RiskItem flood = openRisk(project, "Flood");
		// Flood at 10 and Storm at 5 before the report give a total of 15 at the report.
		rate(flood, 10.0);
		rate(openRisk(project, "Storm"), 5.0);
		closeReport(project, new Date(now.getTime() - 30 * DAY));
		// Raised to 30 after the report, so the single point is expected to stay at 15.
		rate(flood, 30.0);

		LayoutComponent screen = LayoutStorage.open("riskTrendChart");
		ChartContext context = chartContext(screen, project);
		JFreeChart chart = producer(screen).produceChartData(context, null).getChart();

		XYDataset data = chart.getXYPlot().getDataset();
		assertEquals(1, data.getSeriesCount());
		assertEquals(1, data.getItemCount(0));
		assertEquals(15.0, data.getYValue(0, 0));
		TableComponent legend = (TableComponent) screen.getComponentByName(ComponentName.newName("riskTrendLegend"));
		// The sender, called with true as its last argument, fills the legend table; the table's
		// selection is then read as the rows.
		new RiskTrendTableRowObjectSender().handle(legend, context, chart, true);
		List<?> rows = (List<?>) legend.getSelected();
		assertEquals(1, rows.size());
		// One row for the total series, labelled "Total risk index".
		assertEquals("Total risk index", ((RiskTrendRowObject) rows.get(0)).getLabel());
	}

	@Test
	@DisplayName("two reports closed on the same day give one point; no objects are recorded for a second one")
	void reportsClosedOnSameDay() {
		Date now = new Date();
		POSProject project = (POSProject) ProjectRoot.getInstance().createProject("Same day trend",
			new Date(now.getTime() - 100 * DAY), new Date(now.getTime() + 100 * DAY));
		RiskItem flood = openRisk(project, "Flood");
		rate(flood, 10.0);
		// The reports are dated 60 and 20 days back, but both are closed during this run, which
		// the test's name treats as the same day.
		for (long daysAgo : new long[] { 60, 20 }) {
			closeReport(project, new Date(now.getTime() - daysAgo * DAY));
			// Flood is at 10 when the first report closes and at 30 when the second report closes.
			rate(flood, 30.0);
		}

		LayoutComponent screen = LayoutStorage.open("riskTrendChart");
		ChartData<?> chartData = producer(screen).produceChartData(chartContext(screen, project), null);

		XYDataset data = chartData.getChart().getXYPlot().getDataset();
		assertEquals(1, data.getItemCount(0));
		// The one point carries 30, the index as of the second closed report.
		assertEquals(30.0, data.getYValue(0, 0));
		// ChartData.id(0, 1) is item 1 of series 0, which the dataset does not have; no objects
		// may be stored for it.
		assertTrue(chartData.getItems(ChartData.id(0, 1)).isEmpty(), "Objects recorded for a point the chart does not have.");
	}

	/**
	 * Creates and commits the report, then marks it as no longer in progress and commits again.
	 */
	private static void closeReport(POSProject project, Date date) {
		StatusReport report = project.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();
	}

	private static ChartContext chartContext(LayoutComponent screen, POSProject project) {
		// The screen gets the project as its model; the filter below then gets the project
		// transformed for it.
		screen.setModel(project);
		DefaultProducerFilterComponent filter = (DefaultProducerFilterComponent) screen.getComponentByName(ComponentName.newName("riskTrendFilter"));
		filter.setModel(StructuredBusinessObjectModelTransformer.INSTANCE.transformModel(filter, project));
		// The producer reads this context; the tests build it before they call the producer.
		return filter.createChartContext();
	}

	private static RiskTrendChartProducer producer(LayoutComponent screen) {
		// Taken from the screen's "riskTrendChart" component and cast to the producer class.
		return (RiskTrendChartProducer) ((DefaultProducerChartComponent) screen
			.getComponentByName(ComponentName.newName("riskTrendChart"))).getChartProducer();
	}

	private static RiskItem openRisk(POSProject project, String name) {
		// Opened with no index; the tests rate it afterwards through rate.
		RiskItem risk = project.createRisk(name, null);
		risk.setValue("state", FastList.getFastList("risk.itemstates.risk").getElementByName(RiskItem.STATE_OPENED));
		return risk;
	}

	private static void rate(RiskItem risk, double index) {
		risk.setValue("riskIndex", index);
		// Each rating gets its own commit, apart from the report commits around it.
		PersistencyLayer.getKnowledgeBase().commit();
	}
}
