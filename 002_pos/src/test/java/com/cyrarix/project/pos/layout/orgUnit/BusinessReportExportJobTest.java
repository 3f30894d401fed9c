/*
 * Tests the PowerPoint export of the business report. It makes 40 projects starting mid-March last
 * year under one new org unit, and one of them gets a finished March report. The year and month
 * selectors are set and every project is selected in the portfolio table. The export command is
 * then run, and the downloaded file is opened with POI. The test counts the rows of each slide's
 * table and checks the colouring of one row's month cells.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "business report PowerPoint export": the portfolio table of the business report is written
 * into a presentation, 17 rows a slide, each month cell coloured by the beacon of its report.
 */
@DisplayName("Job: Business report PowerPoint export")
class BusinessReportExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("40 projects give table slides of 17, 17 and 6 rows, the month of a finished report coloured, in a file named by the day")
	void export() throws Exception {
		// Last year, so March lies fully in the past; the projects run from 15 March of that year
		// to 1 January two years later.
		int lastYear = new GregorianCalendar().get(Calendar.YEAR) - 1;
		Date march = new GregorianCalendar(lastYear, Calendar.MARCH, 15).getTime();
		Date end = new GregorianCalendar(lastYear + 2, Calendar.JANUARY, 1).getTime();
		List<Project> projects = new ArrayList<>();
		// 40 projects fill two slides of 17 rows and leave 6 for a third: 17 + 17 + 6 = 40.
		for (int n = 0; n < 40; n++) {
			projects.add(ProjectRoot.getInstance().createProject("Exported " + n, march, end));
		}
		// Only the project at index 20 gets a finished report, dated the same 15 March.
		BusinessReports.finishedReport(projects.get(20), march);
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Exported", "OrgUnit");
		unit.setValue(POSOrgUnit.PROJECTS, new HashSet<>(projects));
		BusinessReportComponent report = BusinessReports.component(unit);
		BusinessReports.field(report, BusinessReportComponent.YEAR_SELECTOR).setAsSingleSelection(String.valueOf(lastYear));
		BusinessReports.field(report, BusinessReportComponent.MONTH_SELECTOR).setAsSingleSelection("3");
		SelectField table = BusinessReports.field(report, BusinessReportComponent.TABLE_PORTFOLIO);
		table.setAsSelection(BusinessReportUtil.getSelectedPortfolioTreeNodes(table, projects));
		// One second before now, so the file still counts as fresh if its modification time is
		// rounded down to whole seconds.
		long before = System.currentTimeMillis() - 1000;

		HandlerResult result = report.getCommandById(BusinessReportExportHandler.COMMAND_ID)
			.handleCommand(null, report, unit, Collections.emptyMap());

		assertTrue(result.isSuccess(), String.valueOf(result));
		// The expected name carries today's date in dd-MM-yyyy form.
		File file = new File(Settings.getInstance().getTempDir(),
			"downloads/Businessreport_" + new SimpleDateFormat("dd-MM-yyyy").format(new Date()) + ".pptx");
		// The modification time rules out an older file of the same name left from an earlier run
		// that day.
		assertTrue(file.lastModified() >= before, file::toString);
		try (InputStream in = new FileInputStream(file); XMLSlideShow show = new XMLSlideShow(in)) {
			List<XSLFTable> tables = new ArrayList<>();
			// Tables are collected slide by slide in order, so index 1 is the table of the second
			// slide.
			for (XSLFSlide slide : show.getSlides()) {
				for (XSLFShape shape : slide.getShapes()) {
					if (shape instanceof XSLFTable) {
						tables.add((XSLFTable) shape);
					}
				}
			}
			// Each table has one row more than its projects, 18, 18 and 7 against 17, 17 and 6.
			assertEquals(Arrays.asList(18, 18, 7), tables.stream().map(XSLFTable::getNumberOfRows).toList());
			// Row 21 of the report is the fourth row of the second slide; the month columns start at 3.
			assertEquals("21", tables.get(1).getCell(4, 0).getText());
			// Calendar.MARCH is 2, so the March cell is column 3 + 2 = 5 and April, 3, is column
			// 6; only the March cell must have a fill colour.
			assertNotNull(tables.get(1).getCell(4, 3 + Calendar.MARCH).getFillColor());
			assertNull(tables.get(1).getCell(4, 3 + Calendar.APRIL).getFillColor());
		}
	}
}
