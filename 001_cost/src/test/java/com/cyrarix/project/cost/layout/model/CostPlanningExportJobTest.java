/*
 * Builds a project over 2024 to 2026 with two cost units and one numeric cost type, runs the Excel
 * export command of the planning screen, and reopens the written file with POI. It checks the
 * sheet names and order, the project dates on the project sheet, the cells and the sum formula of
 * the cost type's row on a unit sheet and on the all-units sheet, and some fixed texts.
 */
package com.cyrarix.project.cost.layout.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.project.budget.ProjectBudgetInputComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "cost-planning Excel export": the export of the planning screen fills the template with the
 * project sheet (with the project's start and end), a sheet for all cost units and one per cost
 * unit, each with a row per cost type.
 */
@DisplayName("Job: Cost-planning Excel export")
class CostPlanningExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Starts the plug-in at most once per test run, so other test classes share the started
		// plug-in.
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("sheets Projekt (with the project's dates and state), all units, one per unit; a unit's row has name, unit, yearly values and their sum")
	void export() throws Exception {
		CostType material = CostElements.numeric("Material J3", CostElements.unit("EUR-J3"));
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J3");
		CostUnitInternal alpha = CostElements.costUnit(org, "Alpha J3");
		CostUnitInternal beta = CostElements.costUnit(org, "Beta J3");
		CostAwareProject project = CostElements.project("Exported J3", 2024, 2026, List.of(alpha, beta));
		// Alpha gets 100 in 2024 and 300 in 2026, Beta gets 50 in 2025; the three project years
		// give three year columns.
		material.setValue(project, alpha, CostElements.yearEnd(2024), 100.0);
		material.setValue(project, alpha, CostElements.yearEnd(2026), 300.0);
		material.setValue(project, beta, CostElements.yearEnd(2025), 50.0);
		ProjectBudgetInputComponent screen = (ProjectBudgetInputComponent) LayoutStorage.open("projectCostPlanning");
		screen.setModel(project);

		// The export command is run directly on the screen with an empty argument map.
		HandlerResult result = screen.getCommandById(ExcelTemplateSheetExportHandler.COMMAND)
			.handleCommand(DefaultDisplayContext.getDisplayContext(), screen, project, new HashMap<>());

		assertTrue(result.isSuccess(), result::toString);
		// The expected file name is built from the project number and today's date as yyyy-MM-dd,
		// in the "downloads" folder of the temp dir.
		String name = "Costplanning " + project.getNumber() + " "
			+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".xls";
		File file = new File(new File(Settings.getInstance().getTempDir(), "downloads"), name);
		try (InputStream in = new FileInputStream(file); HSSFWorkbook workbook = new HSSFWorkbook(in)) {
			List<String> sheets = new ArrayList<>();
			workbook.forEach(sheet -> sheets.add(sheet.getSheetName()));
			// Four sheets: the project sheet, the all-units sheet and one sheet for each of the
			// two cost units.
			assertEquals(4, sheets.size(), sheets::toString);
			// Row index 6 (Excel row 7) holds the start date in column C (index 2) and the end
			// date in column F (index 5).
			Row dates = workbook.getSheet("Projekt").getRow(6);
			assertEquals(MetaLabelProvider.INSTANCE.getLabel(project.getStartDate()), dates.getCell(2).toString());
			assertEquals(MetaLabelProvider.INSTANCE.getLabel(project.getEndDate()), dates.getCell(5).toString());
			assertEquals(List.of("Projekt", "All cost units", "Alpha J3", "Beta J3"), sheets);
			// On a unit sheet the name is in column C, the unit in D, the years 2024 to 2026 in E
			// to G, and the sum in H.
			Row row = row(workbook.getSheet("Alpha J3"), "Material J3");
			assertEquals("EUR-J3", row.getCell(3).toString());
			assertEquals(100.0, row.getCell(4).getNumericCellValue());
			assertEquals(300.0, row.getCell(6).getNumericCellValue());
			// POI row indices start at 0 and Excel row numbers at 1, so a row at index 9 must hold
			// SUM(E10:G10).
			int excelRow = row.getRowNum() + 1;
			assertEquals("SUM(E" + excelRow + ":G" + excelRow + ")", row.getCell(7).getCellFormula());
			Row all = row(workbook.getSheet(sheets.get(1)), "Material J3");
			// Column F is 2025; only Beta has a value for that year, so the all-units sheet shows
			// 50.
			assertEquals(50.0, all.getCell(5).getNumericCellValue());
			String projectSheet = texts(workbook.getSheet("Projekt"));
			assertTrue(projectSheet.contains("|Basic data|") && projectSheet.contains("|Current version|")
				&& projectSheet.contains("|Cost units|Name|Hourly rate|Type|Responsible|"), projectSheet);
			assertTrue(projectSheet.contains("|Project state|Initial|"), projectSheet);
			String planning = texts(workbook.getSheet("Alpha J3"));
			assertTrue(planning.contains("|Years (") && planning.contains("|Sum|"), planning);
		}
	}

	/** The texts of the sheet's cells, each followed by "|". */
	private static String texts(Sheet sheet) {
		// The leading bar means every cell text is enclosed in bars, so a check like
		// contains("|Sum|") matches only a whole cell.
		StringBuilder texts = new StringBuilder("|");
		sheet.forEach(row -> row.forEach(cell -> texts.append(cell).append('|')));
		return texts.toString();
	}

	private static Row row(Sheet sheet, String costType) {
		for (Row row : sheet) {
			// The search starts at row index 8 to pass over the header rows and matches the cost
			// type's name in column C.
			if (row.getRowNum() >= 8 && row.getCell(2) != null && costType.equals(row.getCell(2).toString())) {
				return row;
			}
		}
		// This assertion always fails, ending the test with a message that names the cost type and
		// the sheet.
		assertNotNull(null, "no row of " + costType + " in " + sheet.getSheetName());
		return null;
	}
}
