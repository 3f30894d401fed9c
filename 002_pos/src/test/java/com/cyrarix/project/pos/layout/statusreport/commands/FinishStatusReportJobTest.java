package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.CloseStatusReportComponent;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "finish (close) a status report": the close dialog's finish command applies the editor,
 * names, tags and closes the report and opens the next one.
 */
@DisplayName("Job: finish (close) a status report")
class FinishStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("finish stores the editor, names the report as entered, tags and closes it and opens the next report")
	void finish() {
		POSProject project = PosElements.project("Finish", 30);
		StatusReport report = project.getStatusReportLast();
		CloseStatusReportComponent dialog = dialog(report);
		POSStatusReportComponent editor = (POSStatusReportComponent) dialog.getDialogParent();
		editor.setEditMode(true);
		editor.getFormContext().getField(editor.getMetaAttributeID("summary")).setValue("on track");
		dialog.getFormContext().getField(CloseStatusReportComponent.FIELD_NAME).setValue("May");

		HandlerResult result = PosCharts.create(POSFinishStatusReportCommandHandler.class)
			.handleCommand(null, dialog, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("on track", report.getValue("summary"));
		assertEquals("May", report.getValue("name"));
		assertEquals(POSFinishStatusReportCommandHandler.COMMAND_ID, ((Tag) report.getValue("tlTag")).getName());
		assertFalse(report.isWorkInProgress());
		assertTrue(editor.isInViewMode());
		StatusReport next = project.getStatusReportInProgress();
		assertNotSame(report, next);
		assertNull(next.getValue("tlTag"));
	}

	@Test
	@DisplayName("a report whose end milestone is reached is the last one: no next report is opened")
	void finalReport() {
		POSProject project = PosElements.project("Final", 30);
		project.getEndMilestone().setReached(true);
		StatusReport report = project.getStatusReportLast();
		CloseStatusReportComponent dialog = dialog(report);

		HandlerResult result = PosCharts.create(POSFinishStatusReportCommandHandler.class)
			.handleCommand(null, dialog, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertFalse(report.isWorkInProgress());
		assertNull(project.getStatusReportInProgress());
	}

	/** The close dialog of the given report, opened from its editor. */
	private static CloseStatusReportComponent dialog(StatusReport report) {
		POSStatusReportComponent editor = PosCharts.create(POSStatusReportComponent.class);
		editor.setModel(report);
		CloseStatusReportComponent dialog = PosCharts.create(CloseStatusReportComponent.class);
		editor.addDialog(dialog);
		dialog.setModel(report);
		return dialog;
	}
}
