/*
 * The test reuses the structure editor helper, switches the editor to view mode and runs the
 * editor's "exportExcel" command. It then opens the written workbook from the "downloads" folder
 * of the temp directory; the file name is the editor's local name plus ".xlsx". Rows are located
 * by the text of a cell, and the header is taken as the row two above the Alpha row. Dates are
 * compared against HTMLFormatter's date format, so the export has to format them the same way.
 */
package com.cyrarix.project.pos.layout.project.projectstructure;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "project structure Excel export": the Excel export of the structure editor writes a sheet with
 * a row per element, without the detail column, and the dates as one left-aligned "start - end" text.
 */
@DisplayName("Job: project structure Excel export")
class ProjectStructureExportJobTest {

	/**
	 * Runs once, before the first test of the class and ahead of every editor or element creation.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Scans every cell of every row in order and compares its toString() with the text exactly.
	 * The first row holding a match is returned, or null if there is none.
	 */
	private static Row rowWith(Sheet sheet, String text) {
		for (Row row : sheet) {
			for (Cell cell : row) {
				if (text.equals(cell.toString())) {
					return row;
				}
			}
		}
		return null;
	}

	@Test
	@DisplayName("the sheet has a row per element without the detail column; dates are one left-aligned text")
	void exportExcel() throws Exception {
		Project project = PosElements.project("Exported structure", 60);
		AbstractProjectElement alpha = PosElements.child(project, "Subproject", "Alpha");
		ProjectStructureEditComponent editor = ProjectStructureEditorJobTest.editor(project);
		// The editor helper leaves the editor in edit mode, and the export is run in view mode.
		editor.setViewMode();

		HandlerResult result = editor.getCommandById("exportExcel")
			.handleCommand(DefaultDisplayContext.getDisplayContext(), editor, project, new HashMap<>());

		assertTrue(result.isSuccess(), result::toString);
		// The path must match where the export command writes: <temp dir>/downloads/<local
		// name>.xlsx.
		File file = new File(new File(Settings.getInstance().getTempDir(), "downloads"), editor.getName().localName() + ".xlsx");
		// Try-with-resources closes the workbook even when an assertion inside fails.
		try (Workbook workbook = new XSSFWorkbook(file)) {
			Sheet sheet = workbook.getSheetAt(0);
			assertNotNull(rowWith(sheet, "Exported structure"));
			Row alphaRow = rowWith(sheet, "Alpha");
			assertNotNull(alphaRow);
			List<String> header = new ArrayList<>();
			// The header is expected two rows above Alpha: if Alpha is at row index 5, the header
			// is read from row 3.
			for (Cell cell : sheet.getRow(alphaRow.getRowNum() - 2)) {
				header.add(cell.toString());
			}
			// Exactly five header cells, none of which may end in "_detail".
			assertEquals(5, header.size(), header::toString);
			assertFalse(header.stream().anyMatch(label -> label.endsWith("_detail")), header::toString);
			DateFormat format = HTMLFormatter.getInstance().getDateFormat();
			// The third cell (index 2) holds the dates as a single text, start and end joined by "
			// - ".
			Cell date = alphaRow.getCell(2);
			assertEquals(format.format(alpha.getStartDate()) + " - " + format.format(alpha.getEndDate()), date.toString());
			assertEquals(HorizontalAlignment.LEFT, date.getCellStyle().getAlignment());
		}
	}
}
