/*
 * Drives the org-unit capacity screen end to end. screen opens the layout, gives the filter its
 * org unit, cost type and child flag, and runs the filter's apply command. chartData then asks the
 * chart component's producer for its data, and plot takes the category plot from it. The tests
 * build org units, cost units, projects and values directly. They read dataset 0 for the stacked
 * project values and dataset 1 for the unit's own plan. The second test checks that a failed apply
 * leaves the chart's model as it was. screen is package-visible, and the capacity table test
 * reuses it.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.category.CategoryDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.reporting.report.view.component.ChartData;
import com.cyrarix.reporting.report.view.component.DefaultProducerChartComponent;
import com.cyrarix.reporting.report.view.producer.ExtendedChartProducer;

/**
 * Job "org-unit capacity chart": for the cost type chosen in the filter, the chart stacks the
 * projects' planned values per year and lays the org unit's own plan over them; the child units
 * count only if the filter says so.
 */
@DisplayName("Job: Org-unit capacity chart")
class OrgUnitCapacityChartJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before the tests, which create and read cost elements.
		CostStart.ensureStarted();
	}

	/**
	 * The capacity screen of the given org unit, opened from its layout, after the filter's button
	 * was pressed with the given cost type and child flag.
	 */
	static LayoutComponent screen(CostAwareOrgUnit orgUnit, CostType type, boolean children) {
		LayoutComponent screen = LayoutStorage.open("orgUnitCapacity");
		OrgUnitCapacityChartFilter filter =
			(OrgUnitCapacityChartFilter) screen.getComponentByName(ComponentName.newName("orgUnitCapacityFilter"));
		filter.setModel(orgUnit);
		// The cost-type field takes a list, even for a single type.
		filter.getFormContext().getField(OrgUnitCapacityChartFilter.COST_TYPE).setValue(List.of(type));
		filter.getFormContext().getField(OrgUnitCapacityChartFilter.USE_CHILDREN).setValue(children);
		// Asserting here makes a rejected filter fail the calling test at once, rather than
		// letting it read chart data the filter never set.
		assertTrue(filter.getCommandById("applyChartFilter")
			.handleCommand(DefaultDisplayContext.getDisplayContext(), filter, orgUnit, Map.of()).isSuccess());
		return screen;
	}

	private static ChartData<?> chartData(LayoutComponent screen) {
		DefaultProducerChartComponent chart =
			(DefaultProducerChartComponent) screen.getComponentByName(ComponentName.newName("orgUnitCapacityChart"));
		// Builds the data with the chart component's own producer and export context, as the
		// component itself would.
		return ((ExtendedChartProducer) chart.getChartProducer()).produceChartData(chart.getExportChartContext(), null);
	}

	private static CategoryPlot plot(LayoutComponent screen) {
		return chartData(screen).getChart().getCategoryPlot();
	}

	@Test
	@DisplayName("projects P1 (100) and P2 (50) stack in this year's column, the unit's plan (120) lies over them, a bar click finds its project")
	void capacityChart() {
		int year = DateUtil.getYearOfDate(new Date());
		// Every value below is stored at this year's end date, so all of them fall in the current
		// year's column.
		Date yearEnd = CostElements.yearEnd(year);
		CostType capacity = CostElements.numeric("Capacity J6", CostElements.unit("h-J6"));
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J6");
		// A child unit with its own cost unit and project P3, counted only when the child flag is
		// true.
		CostAwareOrgUnit child = CostElements.orgUnit(orgUnit, "Child J6");
		CostUnitInternal unit = CostElements.costUnit(orgUnit, "CU J6");
		CostUnitInternal childUnit = CostElements.costUnit(child, "Child CU J6");
		CostAwareProject p1 = CostElements.project("P1 J6", year, year + 1, List.of(unit));
		CostAwareProject p2 = CostElements.project("P2 J6", year, year + 1, List.of(unit));
		CostAwareProject p3 = CostElements.project("P3 J6", year, year + 1, List.of(childUnit));
		capacity.setValue(p1, unit, yearEnd, 100.0);
		capacity.setValue(p2, unit, yearEnd, 50.0);
		capacity.setValue(p3, childUnit, yearEnd, 30.0);
		capacity.setValue(orgUnit, unit, yearEnd, 120.0);

		// With the child flag false, P3's 30 must not appear among the stacked series.
		ChartData<?> data = chartData(screen(orgUnit, capacity, false));
		CategoryPlot plot = data.getChart().getCategoryPlot();

		CategoryDataset projects = plot.getDataset(0);
		// The empty series keeps the years without values on the axis.
		assertEquals(List.of("P1 J6", "P2 J6", ""), projects.getRowKeys());
		// Five year columns, although the projects run only two years.
		assertEquals(5, projects.getColumnCount());
		assertEquals(100.0, projects.getValue("P1 J6", String.valueOf(year)).doubleValue());
		assertEquals(50.0, projects.getValue("P2 J6", String.valueOf(year)).doubleValue());
		assertEquals(120.0, plot.getDataset(1).getValue("Capacity J6", String.valueOf(year)).doubleValue());
		// A click on P1's bar finds P1 alone, not also the cost type of the unit's plan.
		assertEquals(List.of(p1), data.getItems(ChartData.id(0, 0)));

		// The same type with the child flag true adds P3 before the empty series.
		CategoryDataset withChildren = plot(screen(orgUnit, capacity, true)).getDataset(0);
		assertEquals(List.of("P1 J6", "P2 J6", "P3 J6", ""), withChildren.getRowKeys());
	}

	@Test
	@DisplayName("without a cost type the filter reports its error and leaves the chart as it was")
	void missingCostType() {
		// A new org unit with no cost units or values, so only the missing cost type can make the
		// apply fail.
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J6 empty");
		LayoutComponent screen = LayoutStorage.open("orgUnitCapacity");
		LayoutComponent filter = screen.getComponentByName(ComponentName.newName("orgUnitCapacityFilter"));
		filter.setModel(orgUnit);
		LayoutComponent chart = screen.getComponentByName(ComponentName.newName("orgUnitCapacityChart"));
		Object shown = chart.getModel();
		((OrgUnitCapacityChartFilter) filter).getFormContext().getField(OrgUnitCapacityChartFilter.COST_TYPE).setValue(List.of());

		// An empty list counts as no cost type, and the command reports failure.
		assertFalse(filter.getCommandById("applyChartFilter")
			.handleCommand(DefaultDisplayContext.getDisplayContext(), filter, orgUnit, Map.of()).isSuccess());
		assertSame(shown, chart.getModel());
	}
}
