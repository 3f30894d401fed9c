/*
 * Round-trips the status overview through Excel. export() sets a known summary and a red overall
 * beacon on an element's open report, selects that report's row in the overview grid and runs its
 * export command, then reads the xlsx file it wrote to the temp downloads folder. importEdited()
 * opens those bytes with Apache POI, applies a test's change to the first sheet, writes the
 * workbook again and runs the filter's import command on it. The edits rely on the exported data
 * row at index 11, with column 0 naming the element and columns 2, 3, 5 and 6 holding summary,
 * beacon, end forecast and percent complete.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

/**
 * Job "status overview Excel import": the overview exported to Excel, edited there and imported
 * again writes the edited cells to the reports in progress.
 */
@DisplayName("Job: status overview Excel import")
class StatusOverviewImportJobTest {

	/**
	 * Milliseconds per day (86,400,000), used to move the forecast a whole number of days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("an exported overview edited in Excel and imported sets summary, beacon, percent and end forecast of the open report")
	void exportEditImport() throws Exception {
		POSProject project = PosElements.project("Import", 30);
		POSSubElement part = PosElements.child(project, "Subproject", "Import part");
		// Numbered below its project, as the host's number handlers number elements.
		part.setValue("pspNumber", project.getValue("projectNumber") + ".1");
		// The report in progress is captured first, because the import writes into this object and
		// the assertions read it.
		StatusReport report = part.getStatusReportInProgress();
		// The export seeds the summary "as exported" and a red beacon, so each edit below is a
		// visible change.
		byte[] exported = export(project, part, "as exported");
		// The forecast lies 10 days after the part's end date, so it differs from anything
		// exported.
		Date forecast = new Date(part.getEndDate().getTime() + 10 * DAY);

		HandlerResult imported = importEdited(project, exported, sheet -> {
			sheet.getRow(11).getCell(2).setCellValue("edited in Excel");
			// A numeric 2 goes into the beacon column, and the assertion below expects it to be
			// read as the yellow beacon.
			sheet.getRow(11).getCell(3).setCellValue(2);
			sheet.getRow(11).getCell(5).setCellValue(forecast);
			// The percent column takes a fraction. 0.75 must map to the list element
			// "stem.percentcomplete.75".
			sheet.getRow(11).getCell(6).setCellValue(0.75);
		});

		assertTrue(imported.isSuccess(), imported::toString);
		assertEquals("edited in Excel", report.getValue("summary"));
		assertEquals("tl.beacon.three.yellow", beacon(report).getName());
		// The end forecast is not stored on the report but on the part's end milestone.
		assertEquals(forecast, part.getEndMilestone().getForecastDate());
		assertEquals(FastListElement.getElementByName("stem.percentcomplete.75"), report.getValue("percentcomplete"));
	}

	@Test
	@DisplayName("a blank beacon cell clears the beacon; a second row of the same element is an error")
	void blankBeaconAndDuplicateRow() throws Exception {
		POSProject project = PosElements.project("Import twice", 30);
		POSSubElement part = PosElements.child(project, "Subproject", "Import twice part");
		part.setValue("pspNumber", project.getValue("projectNumber") + ".1");
		StatusReport report = part.getStatusReportInProgress();
		byte[] exported = export(project, part, "as exported");

		// Blanking the beacon cell is a successful import, and it clears the manual beacon to
		// null.
		HandlerResult blank = importEdited(project, exported, sheet -> sheet.getRow(11).getCell(3).setBlank());
		assertTrue(blank.isSuccess(), blank::toString);
		assertNull(beacon(report));

		// A new row at index 12 repeats row 11's identifier in column 0, so the same element
		// appears twice.
		HandlerResult twice = importEdited(project, exported, sheet -> sheet.createRow(12).createCell(0)
			.setCellValue(sheet.getRow(11).getCell(0).getStringCellValue()));
		// The only error expected is the duplicateReport message, given 13 (the 1-based row number
		// of index 12) and the part's psp number.
		assertEquals(List.of(ResKey.text(Resources.getInstance().getMessage(I18NConstants.IMPORT.append("duplicateReport")
			.key("error"), new Object[] { 13, part.getValue("pspNumber") }))), twice.getEncodedErrors());
	}

	@Test
	@DisplayName("the project's own open report, exported without forecasts, imports again unchanged and with an edit")
	void projectReportRoundTrip() throws Exception {
		POSProject project = PosElements.project("Round trip", 30);
		StatusReport report = project.getStatusReportInProgress();
		// The project itself is exported rather than a child, which covers a row that has no
		// forecast values.
		byte[] exported = export(project, project, "as exported");

		// An import with no edits must still succeed, so the exported sheet is valid import input
		// as it stands.
		HandlerResult unchanged = importEdited(project, exported, sheet -> { });
		assertTrue(unchanged.isSuccess(), unchanged::toString);
		HandlerResult edited = importEdited(project, exported, sheet -> sheet.getRow(11).getCell(2).setCellValue("edited"));
		assertTrue(edited.isSuccess(), edited::toString);
		assertEquals("edited", report.getValue("summary"));
	}

	/**
	 * Exports the open report of the given element from the overview of the given project (open
	 * reports only); the file.
	 */
	private static byte[] export(POSProject project, AbstractProjectElement element, String summary) throws Exception {
		StatusReport report = element.getStatusReportInProgress();
		report.setValue("summary", summary);
		// The overall goal is assigned before the beacon is set, so the report has an overall
		// beacon to hold the value.
		element.addAssignedGoalFor(ReportKpis.overall());
		report.setBeaconValue(StatusReport.BEACON_OVERALL, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL,
			FastListElement.getElementByName("tl.beacon.three.red"), null);
		// The second argument true builds the grid that shows open reports only.
		StatusReportGridComponent grid = StatusReportScreens.grid(project, true);
		// Only selected rows are exported, so the report's row is selected before the command
		// runs.
		grid.getSelectionModel().setSelected(StatusReportScreens.row(grid, report), true);
		HandlerResult exported = grid.getCommandById("exportStatusOverview")
			.handleCommand(null, grid, grid.getModel(), Collections.emptyMap());
		assertTrue(exported.isSuccess(), exported::toString);
		// The export command leaves its workbook under this fixed name in the downloads folder of
		// the temp directory.
		return Files.readAllBytes(new File(Settings.getInstance().getTempDir(), "downloads/statusReport.grid.xlsx").toPath());
	}

	/** Imports the given exported file after the given edit of its sheet in the filter of the overview of the given project. */
	private static HandlerResult importEdited(POSProject project, byte[] exported, Consumer<Sheet> edit) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The workbook is written to the buffer inside the try block, before closing releases it.
		try (Workbook workbook = WorkbookFactory.create(new ByteArrayInputStream(exported))) {
			edit.accept(workbook.getSheetAt(0));
			workbook.write(out);
		}
		// A new grid is built, and its master is the filter component that holds the import file
		// field and the import command.
		LayoutComponent filter = StatusReportScreens.grid(project, true).getMaster();
		((FormComponent) filter).getFormContext().getField(StatusReportGridFilterComponent.IMPORT_FILE_FIELD)
			.setValue(new BinaryData("statusReport.grid.xlsx",
				"application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", out.toByteArray()));
		// The filter runs the import on its own model, with no display context and no arguments.
		return filter.getCommandById("importStatusOverview").handleCommand(null, filter, filter.getModel(),
			Collections.emptyMap());
	}

	/**
	 * Returns the manual current actual overall beacon, which is null once a blank cell has
	 * cleared it.
	 */
	private static FastListElement beacon(StatusReport report) {
		return (FastListElement) report.getBeaconValue(StatusReport.BEACON_OVERALL,
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, report);
	}
}
