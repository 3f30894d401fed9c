/*
 * Builds an organigram with the screen and show helpers of the organigram test, runs the chart's
 * export handler, and reads the written PDF back with the com.lowagie PdfReader. Export is checked
 * as disabled on the chart before show is called, and it is executed only after the chart has been
 * shown.
 */
package com.cyrarix.project.pos.layout.orgchart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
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
		// Starts the application so the screen and the export handler can be resolved.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the export of a shown organigram is one page holding the header, the box with its Harvey ball and the footer")
	void exportPdf() throws Exception {
		Project project = PosElements.project("Exported", 60);
		project.getStatusReportLast().setValue("percentcomplete", FastListElement.getElementByName("stem.percentcomplete.75"));
		OrganigramFilterComponent filter = OrganigramJobTest.screen("orgChartViewProject");
		OrganigramComponent chart = filter.getMainComponent();
		CommandHandler export = chart.getCommandById(OrganigramComponent.OrganigramExportHandler.COMMAND);
		// Before show, the export executability rule reports disabled.
		assertTrue(((OrganigramComponent.OrganigramExportHandler) export).createExecutabilityRule()
			.isExecutable(chart, null, Collections.emptyMap()).isDisabled());

		OrganigramJobTest.show(filter, project);
		HandlerResult result = export.handleCommand(DefaultDisplayContext.getDisplayContext(), chart, chart.getModel(),
			new HashMap<>());

		assertTrue(result.isSuccess(), result::toString);
		// The handler writes to a fixed path, Organigram.pdf, under the downloads folder of the
		// temp directory.
		File pdf = new File(Settings.getInstance().getTempDir(), "downloads/Organigram.pdf");
		PdfReader reader = new PdfReader(pdf.getPath());
		try {
			assertEquals(1, reader.getNumberOfPages());
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			// The page text must contain the project header, the "Project:" label and the "Created
			// by:" footer.
			assertTrue(text.contains("1 Exported") && text.contains("Project:") && text.contains("Created by:"), text);
			// A non-empty XObject dictionary in the page resources means that an image was
			// embedded.
			PdfDictionary images = reader.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
			assertTrue(images != null && images.size() > 0, "the Harvey ball is embedded");
		} finally {
			// Closing in finally releases the file even when an assertion fails.
			reader.close();
		}
	}
}
