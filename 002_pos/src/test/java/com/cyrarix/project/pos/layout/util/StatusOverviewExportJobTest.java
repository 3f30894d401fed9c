/*
 * Exports the status overview of one project and reads the written workbook back with Apache POI.
 * The test builds a project with an unmarked subproject, fills the last report's summary and
 * manual overall beacon, sets a responsible contact, marks only the report's row in the grid and
 * runs the grid's export command. It then checks the title rows, the legend, the header cell, one
 * row for the element and one for the report, that nothing follows them, and one conditional
 * formatting rule per beacon value on the beacon column.
 */
package com.cyrarix.project.pos.layout.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.SheetConditionalFormatting;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.layout.statusreport.StatusReportGridComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "status overview Excel export": the rows marked in the overview grid are written with their
 * elements into an Excel file below the title rows of the export support (the chosen element and
 * its responsible); beacons as numbers with colour rules.
 */
@DisplayName("Job: status overview Excel export")
class StatusOverviewExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the marked report and its element are exported below the legend; the red beacon is a 3 with colour rules")
	void export() throws Exception {
		POSProject project = PosElements.project("Export", 30);
		PosElements.child(project, "Subproject", "Not marked");
		StatusReport report = project.getStatusReportLast();
		report.setValue("summary", "on track");
		// The overall KPI is assigned to the project as a goal, and its manual current beacon for
		// this report is set to the red list element, which the export is expected to write as the
		// number 3.
		project.addAssignedGoalFor(ReportKpis.overall()).getAccessor(report)
			.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL)
			.setValue(FastListElement.getElementByName("tl.beacon.three.red"));
		PersonContact ann = (PersonContact) ContactFactory.getInstance().createNewContact("Export Ann", "PersonContact");
		project.setValue("responsible", ann);
		StatusReportGridComponent grid = StatusReportScreens.grid(project, false);
		// Only the report row is marked; the subproject is left unmarked so it must not appear in
		// the file.
		grid.getSelectionModel().setSelected(StatusReportScreens.row(grid, report), true);

		HandlerResult result = grid.getCommandById("exportStatusOverview")
			.handleCommand(null, grid, grid.getModel(), Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// The file is read from the fixed path below the temp folder where the export is expected
		// to write it.
		File file = new File(Settings.getInstance().getTempDir(), "downloads/statusReport.grid.xlsx");
		// The workbook is opened read-only with no password, so reading it does not change the
		// file.
		try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
			Sheet sheet = workbook.getSheetAt(0);
			assertEquals("Context: Export", sheet.getRow(0).getCell(0).getStringCellValue());
			assertEquals("Responsible: Export Ann", sheet.getRow(1).getCell(0).getStringCellValue());
			assertEquals("Beacons: 1 = green, 2 = yellow, 3 = red. Percent complete: 0%, 25%, 50%, 75% or 100%.",
				sheet.getRow(9).getCell(0).getStringCellValue());
			assertEquals("Overall (1 = green, 2 = yellow, 3 = red)", sheet.getRow(10).getCell(3).getStringCellValue());
			// Row 11 holds the element, known by its project number in the first column; row 12
			// holds the marked report below it.
			Row element = sheet.getRow(11);
			assertEquals(project.getValue("projectNumber"), element.getCell(0).getStringCellValue());
			Row reportRow = sheet.getRow(12);
			assertEquals("on track", reportRow.getCell(2).getStringCellValue());
			assertEquals(3.0, reportRow.getCell(3).getNumericCellValue());
			// No row 13 means the unmarked subproject produced no row.
			assertNull(sheet.getRow(13));
			SheetConditionalFormatting rules = sheet.getSheetConditionalFormatting();
			assertEquals(3, rules.getNumConditionalFormattings());
			// Each of the three rules compares with 1, 2 or 3 in that order and covers column 3,
			// the overall beacon column; for example the rule at index 2 has the formula 3.
			for (int n = 0; n < 3; n++) {
				assertEquals(String.valueOf(n + 1), rules.getConditionalFormattingAt(n).getRule(0).getFormula1());
				assertEquals(3, rules.getConditionalFormattingAt(n).getFormattingRanges()[0].getFirstColumn());
			}
		}
	}
}
