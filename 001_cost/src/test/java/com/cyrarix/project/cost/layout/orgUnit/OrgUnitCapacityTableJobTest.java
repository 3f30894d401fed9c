/*
 * Reuses the chart test's screen helper to open the capacity screen with the filter applied. It
 * then reads the table component's view model for its columns and cells. Finally it renders the
 * table through a TableControl to check the header's sum row. The data are two projects on one
 * cost unit with values this year and in the year after next, plus the unit's own plan for both of
 * those years.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "org-unit capacity table": for the filter of the capacity screen, the table has a row per
 * project with its planned amounts per year; a year's sum above the org unit's own plan is red.
 */
@DisplayName("Job: Org-unit capacity table")
class OrgUnitCapacityTableJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("a row per project with its yearly amounts in the year columns; a sum above the unit's plan is red")
	void capacityTable() throws Exception {
		int year = DateUtil.getYearOfDate(new Date());
		Date yearEnd = CostElements.yearEnd(year);
		// A new cost type and unit for this test, so its columns hold only the values set below.
		CostType capacity = CostElements.numeric("Capacity J7", CostElements.unit("h-J7"));
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J7");
		CostUnitInternal unit = CostElements.costUnit(orgUnit, "CU J7");
		CostAwareProject p1 = CostElements.project("P1 J7", year, year + 2, List.of(unit));
		CostAwareProject p2 = CostElements.project("P2 J7", year, year + 2, List.of(unit));
		capacity.setValue(p1, unit, yearEnd, 100.0);
		capacity.setValue(p1, unit, CostElements.yearEnd(year + 2), 70.0);
		capacity.setValue(p2, unit, yearEnd, 50.0);
		capacity.setValue(orgUnit, unit, yearEnd, 120.0);
		// The plan for the year after next is 80, against P1's 70 there, so that year's sum is not
		// red.
		capacity.setValue(orgUnit, unit, CostElements.yearEnd(year + 2), 80.0);

		TableComponent table = (TableComponent) OrgUnitCapacityChartJobTest.screen(orgUnit, capacity, false)
			.getComponentByName(ComponentName.newName("orgUnitCapacityTable"));
		TableViewModel rows = table.getViewModel();

		// A project column, then five value columns named by COLUMN_VALUE plus the year, from this
		// year to four years on.
		List<String> expected = new ArrayList<>(List.of(OrgUnitCapacityHelper.COLUMN_PROJECT));
		for (int n = 0; n < 5; n++) {
			expected.add(OrgUnitCapacityHelper.COLUMN_VALUE + (year + n));
		}
		assertEquals(expected, rows.getColumnNames());
		// One row per project; the org unit's own plan gets no row of its own.
		assertEquals(2, rows.getRowCount());
		assertEquals(p1, rows.getValueAt(0, 0));
		assertEquals(100.0, ((Amount) rows.getValueAt(0, 1)).getValue());
		// Column 2 is next year, where nothing was planned, and its cell is null rather than a
		// zero amount.
		assertNull(rows.getValueAt(0, 2));
		assertEquals(70.0, ((Amount) rows.getValueAt(0, 3)).getValue());
		assertEquals(50.0, ((Amount) rows.getValueAt(1, 1)).getValue());

		// The header's sum row: 150 planned this year is over the unit's plan of 120, so red; 70 in
		// the year after next is within 80.
		TagWriter out = new TagWriter();
		// Renders with the renderer from the table's configuration, so the header's sum row is
		// written as the screen writes it.
		new TableControl(table.getTableData(), rows.getTableConfiguration().getTableRenderer())
			.write(DefaultDisplayContext.getDisplayContext(), out);
		String written = out.toString();
		assertTrue(written.contains("color:red"), written);
		// The split keeps trailing empty pieces because of the -1 limit, so the piece count minus
		// one is the exact number of occurrences. Only one sum is red: this year's 100 + 50 = 150
		// against the plan of 120.
		assertEquals(1, written.split("color:red", -1).length - 1, written);
		// "left -30.0" is the plan of 120 minus the 150 planned this year.
		assertTrue(written.contains("<th>Project</th>") && written.contains("<tr>Sum<")
			&& written.contains("Limit 120.0 h-J7, left -30.0 h-J7"), written);
	}
}
