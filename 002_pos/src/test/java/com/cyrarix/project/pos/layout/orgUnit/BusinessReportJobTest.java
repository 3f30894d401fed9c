/*
 * Tests the portfolio table of the business report for one project with one finished March report.
 * After the year, month and project are selected, the table has one row. That row's month2 cell is
 * a tuple holding the report, while month3 and the number column are empty.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.col.TupleFactory.Tuple;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Job "business report": the portfolio table of an org unit shows, per project and month of the
 * year up to the chosen month, the finished status report of that month with its beacon.
 */
@DisplayName("Job: Business report (portfolio traffic-light history)")
class BusinessReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a report finished in March shows in the March column of April last year; the number column has no value")
	void reportOfTheMonth() {
		// Last year is used, so the whole of March lies in the past; the project runs from 15
		// March to 1 January two years later.
		int lastYear = new GregorianCalendar().get(Calendar.YEAR) - 1;
		Date march = new GregorianCalendar(lastYear, Calendar.MARCH, 15).getTime();
		Project project = ProjectRoot.getInstance().createProject("Portfolio project", march,
			new GregorianCalendar(lastYear + 2, Calendar.JANUARY, 1).getTime());
		// The report is dated 15 March, the day the project starts.
		StatusReport report = BusinessReports.finishedReport(project, march);
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Portfolio", "OrgUnit");
		unit.setValue(POSOrgUnit.PROJECTS, Set.of(project));
		BusinessReportComponent component = BusinessReports.component(unit);
		SelectField table = BusinessReports.field(component, BusinessReportComponent.TABLE_PORTFOLIO);
		SelectField year = BusinessReports.field(component, BusinessReportComponent.YEAR_SELECTOR);
		SelectField month = BusinessReports.field(component, BusinessReportComponent.MONTH_SELECTOR);

		// The year is chosen as the string of its number and the month as "3"; the portfolio
		// selection follows them.
		year.setAsSingleSelection(String.valueOf(lastYear));
		month.setAsSingleSelection("3");
		table.setAsSelection(BusinessReportUtil.getSelectedPortfolioTreeNodes(table, List.of(project)));

		TableModel rows = table.getTableData().getTableModel();
		assertEquals(1, rows.getRowCount());
		// Column positions are looked up by name, so the test does not depend on column order;
		// element 1 of the tuple must be the very report object.
		Tuple cell = (Tuple) rows.getValueAt(0, rows.getColumnNames().indexOf("month2"));
		assertSame(report, cell.get(1));
		// month3 stays empty although the selector is at "3": the March report lands in month2,
		// matching Calendar.MARCH = 2.
		assertNull(rows.getValueAt(0, rows.getColumnNames().indexOf("month3")));
		assertNull(rows.getValueAt(0, rows.getColumnNames().indexOf(BusinessReportComponent.COL_NUMBER)));
	}
}
