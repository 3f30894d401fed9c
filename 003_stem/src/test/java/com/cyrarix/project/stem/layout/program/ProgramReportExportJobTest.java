/*
 * Tests the PowerPoint export of a program report. A program with twelve projects, each with one
 * closed status report, gets a report through the ProgramJobTest helpers, with highlights set
 * directly. After "exportPowerpoint" runs, the written .pptx is opened with POI and the shapes of
 * its first slide are sorted into texts, a table and a count of pictures.
 */
package com.cyrarix.project.stem.layout.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureShape;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.program.EditProgramReportComponent.NewProgramReportCommandHandler;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "program report PowerPoint export": the export of the report screen fills the shipped
 * template with the program's texts and a table of its projects' status reports.
 */
@DisplayName("Job: program report PowerPoint export")
class ProgramReportExportJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("the file holds the program, its highlights and at most eleven status reports, then \"...\"")
	void export() throws Exception {
		// The program is made through the factory, not the dialog, and then named directly.
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		// The expected file name below has an underscore where this name has a slash:
		// "Program/Export" gives "Program_Export".
		program.setValue(ProjectProgram.ATTRIBUTE_NAME, "Program/Export");
		List<Project> projects = new ArrayList<>();
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		// Twelve projects, named "Export a" to "Export l", since 'a' + 11 is 'l'.
		for (int i = 0; i < 12; i++) {
			Project project =
				ProjectRoot.getInstance().createProject("Export " + (char) ('a' + i), start, new Date(start.getTime() + 90 * DAY));
			// Each project's only status report is closed.
			project.createStatusReport().setWorkInProgress(false);
			projects.add(project);
		}
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, projects);
		LayoutComponent programs = ProgramJobTest.programScreen(program);
		EditProgramReportComponent screen = ProgramJobTest.part(programs, "editProgramReport");
		ProgramJobTest.press(screen, NewProgramReportCommandHandler.COMMAND, null);
		ProgramReport report = (ProgramReport) screen.getModel();
		report.setValue(ProgramReport.ATTR_HIGHLIGTHS, "Went live");

		ProgramJobTest.press(screen, "exportPowerpoint", report);

		// The expected file name includes today's date in yyyy-MM-dd form.
		String name = "Programreport_Program_Export_"
			+ new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".pptx";
		List<String> texts = new ArrayList<>();
		XSLFTable table = null;
		int pictures = 0;
		try (InputStream in = new FileInputStream(new File(Settings.getInstance().getTempDir(), "downloads/" + name));
				XMLSlideShow show = new XMLSlideShow(in)) {
			// Only the first slide is read. If it held several tables, the last one would be kept.
			for (XSLFShape shape : show.getSlides().get(0).getShapes()) {
				if (shape instanceof XSLFTextShape) {
					texts.add(((XSLFTextShape) shape).getText());
				} else if (shape instanceof XSLFTable) {
					table = (XSLFTable) shape;
				} else if (shape instanceof XSLFPictureShape) {
					pictures++;
				}
			}
		}
		assertTrue(texts.contains("Program/Export"), texts::toString);
		assertTrue(texts.stream().anyMatch(text -> text.endsWith("Went live")), texts::toString);
		// Twelve closed reports exceed what the table shows, so the slide must carry a "..." text.
		assertTrue(texts.contains("..."), texts::toString);
		// Twelve rows are a header plus eleven reports: row 1 is "Export a" and row 11 is "Export
		// k", so "Export l" is left out.
		assertEquals(12, table.getNumberOfRows());
		assertEquals("Export a", table.getCell(1, 0).getText());
		assertEquals("Export k", table.getCell(11, 0).getText());
		assertEquals(12, pictures);
	}
}
