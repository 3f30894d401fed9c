package com.cyrarix.project.pos.layout.orgchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

/**
 * Job "organigram PDF export": the export button renders the organigram shown, with a header naming
 * the project, into a one-page PDF with the export font embedded.
 */
@DisplayName("Job: organigram PDF export")
class OrganigramPdfExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the export of a shown organigram is a one-page PDF naming the project")
	void exportPdf() throws Exception {
		Project project = PosElements.project("Exported", 60);
		PosElements.child(project, "Subproject", "Wing");
		Organigrams screen = Organigrams.screen();
		OrganigramComponent.OrganigramExportHandler export = (OrganigramComponent.OrganigramExportHandler)
			CommandHandlerFactory.getInstance().getHandler(OrganigramComponent.OrganigramExportHandler.COMMAND);
		assertTrue(export.createExecutabilityRule().isExecutable(screen.chart, null, Collections.emptyMap()).isDisabled());

		screen.show(project);
		assertTrue(export.createExecutabilityRule().isExecutable(screen.chart, null, Collections.emptyMap()).isExecutable());
		Map<String, Object> arguments = new HashMap<>();
		HandlerResult result = export.handleCommand(DefaultDisplayContext.getDisplayContext(), screen.chart,
			screen.chart.getModel(), arguments);

		assertTrue(result.isSuccess(), result::toString);
		File pdf = new File(new File(Settings.getInstance().getTempDir(), "downloads"),
			export.getDownloadName(screen.chart, null).replaceAll("[\\\\/:*?\"<>|]", "_"));
		PdfReader reader = new PdfReader(pdf.getPath());
		try {
			assertEquals(1, reader.getNumberOfPages());
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			assertTrue(text.contains("Exported") && text.contains("Wing"), text);
		} finally {
			reader.close();
		}
	}
}
