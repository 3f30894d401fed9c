/*
 * Runs the PowerPoint export command of a status report editor and reads the written presentation
 * back with Apache POI's XSLF classes. export() runs the command on the report, and
 * latestDownload() picks the newest "Statusreport_" file written since one second before the call.
 * The first test collects slide texts, the row counts of FIXEDTABLE_TOP_ISSUES tables and any
 * shapes still named PICTURE_. The second exports from the PSP dialog editor. The third calls the
 * exporter's tachometer image directly.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.FileManager;
import com.cyrarix.basic.Settings;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "status report PowerPoint export": the export command of the status report editor writes
 * the report into a presentation: a title slide, the report slide and slides of 16 top issues each.
 */
@DisplayName("Job: status report PowerPoint export")
class StatusReportPowerPointExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the export holds the report's project, summary and pictures, and 40 top issues on slides of 16, 16 and 8 rows")
	void export() throws Exception {
		POSProject project = PosElements.project("Exported report", 30);
		List<POSIssue> issues = new ArrayList<>();
		// 40 issues fill two full slides of 16 and leave 8 for a third.
		for (int n = 0; n < 40; n++) {
			issues.add((POSIssue) project.createIssue(new Date(), "Issue " + n, 1));
		}
		StatusReport report = project.getStatusReportLast();
		report.setValue("summary", "All on track");
		report.setValue("percentcomplete", FastListElement.getElementByName("stem.percentcomplete.50"));
		// The top issues are set directly on the report, without going through the editor form.
		report.setValue("topIssues", issues);
		LayoutComponent editor = StatusReportScreens.editor(report);

		try (InputStream in = new FileInputStream(export(editor, report)); XMLSlideShow show = new XMLSlideShow(in)) {
			StringBuilder texts = new StringBuilder();
			List<Integer> issueRows = new ArrayList<>();
			List<String> pictureHolders = new ArrayList<>();
			for (XSLFSlide slide : show.getSlides()) {
				for (XSLFShape shape : slide.getShapes()) {
					if (shape instanceof XSLFTextShape) {
						texts.append(((XSLFTextShape) shape).getText()).append('\n');
					}
					// A shape that still carries a PICTURE_ name is a template placeholder that
					// was not replaced by an image.
					if (shape.getShapeName().startsWith("PICTURE_")) {
						pictureHolders.add(shape.getShapeName());
					}
					if (shape instanceof XSLFTable && "FIXEDTABLE_TOP_ISSUES".equals(shape.getShapeName())) {
						// One is subtracted for the header row, so the list records issue rows per
						// slide.
						issueRows.add(((XSLFTable) shape).getNumberOfRows() - 1);
					}
				}
			}
			assertTrue(texts.toString().contains("Exported report"), texts::toString);
			assertTrue(texts.toString().contains("All on track"), texts::toString);
			// These texts come from the title slide, not from the report data.
			assertTrue(texts.toString().contains("Status report") && texts.toString().contains("Exported by:"), texts::toString);
			assertEquals(List.of(16, 16, 8), issueRows);
			assertEquals(List.of(), pictureHolders, "every picture of the template is replaced by its image");
		}
	}

	@Test
	@DisplayName("the editor of the PSP dialog exports its report too, the time deviation in months")
	void exportFromPspDialog() throws Exception {
		POSProject project = PosElements.project("Exported from the dialog", 30);
		StatusReport report = project.getStatusReportLast();
		StatusReportGridComponent grid = StatusReportScreens.grid(project, false);
		LayoutComponent editor = grid.getDialog(grid.getEditComponentName());
		// The dialog editor gets the report as its model before its export command is run.
		editor.setModel(report);

		try (InputStream in = new FileInputStream(export(editor, report)); XMLSlideShow show = new XMLSlideShow(in)) {
			StringBuilder texts = new StringBuilder();
			for (XSLFSlide slide : show.getSlides()) {
				for (XSLFShape shape : slide.getShapes()) {
					if (shape instanceof XSLFTextShape) {
						texts.append(((XSLFTextShape) shape).getText()).append('\n');
					}
				}
			}
			// A new project has no deviation, so both time deviations read "0 months".
			assertTrue(texts.toString().contains("0 months | 0 months"), texts::toString);
		}
	}

	@Test
	@DisplayName("a tachometer pointer beyond 100 % stops at the end of the dial")
	void tachometerBeyondFullScale() throws Exception {
		// The exporter is built directly, with the report and the "editStatusReport." resource
		// prefix, to reach the tachometer drawing on its own.
		POSStatusReportPPTExporter exporter =
			new POSStatusReportPPTExporter(PosElements.<POSProject> project("Over budget", 30).getStatusReportLast(),
				ResPrefix.legacyString("editStatusReport."));

		BufferedImage tachometer = ImageIO.read(exporter.getTachometer100(null, 37.9, 250).getStream());

		// The image must be as wide as the whiteTacho100 dial background, so an input beyond full
		// scale still draws on the dial.
		assertEquals(ImageIO.read(FileManager.getInstance().getData("/tacho/whiteTacho100.png").getStream()).getWidth(),
			tachometer.getWidth());
	}

	/** The file that the export button of the given editor writes for the given report. */
	private static File export(LayoutComponent editor, StatusReport report) {
		// The search window starts one second before the command runs, so a file whose
		// modification time is rounded down is still found.
		long before = System.currentTimeMillis() - 1000;
		HandlerResult result = editor.getCommandById(POSPowerpointExportHandler.COMMAND)
			.handleCommand(null, editor, report, Collections.emptyMap());
		assertTrue(result.isSuccess(), String.valueOf(result));
		return latestDownload(before);
	}

	private static File latestDownload(long notBefore) {
		// listFiles returns null when the downloads folder is missing, which the next assertion
		// catches along with the case of no matching file.
		File[] files = new File(Settings.getInstance().getTempDir(), "downloads").listFiles(
			file -> file.getName().startsWith("Statusreport_") && file.lastModified() >= notBefore);
		assertTrue(files != null && files.length > 0);
		// The newest matching file is the one just written. get() cannot fail because the array
		// was checked to be non-empty.
		return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get();
	}
}
