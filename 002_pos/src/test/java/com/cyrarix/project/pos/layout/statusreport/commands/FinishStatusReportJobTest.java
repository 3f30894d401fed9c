/*
 * Checks the finish command of a status report through the screen helpers. A project is built, the
 * editor of its last report is switched to edit mode and changed, and StatusReportScreens.finish
 * is expected to store the editor's value, set the entered name and a tag, and return the editor
 * to view mode. A second case marks the end milestone as reached first and expects finishing to
 * leave no report in progress. Each test builds its own project, so neither depends on the other's
 * state.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.POSStatusReportComponent;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "finish (close) a status report": the close dialog's finish command applies the editor,
 * names and tags the report; the tagged state is listed as finished report; a report whose end
 * milestone is reached is closed.
 */
@DisplayName("Job: finish (close) a status report")
class FinishStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("finish stores the editor, names the report as entered and tags it; its finished state is listed")
	void finish() {
		POSProject project = PosElements.project("Finish", 30);
		StatusReport report = project.getStatusReportLast();
		POSStatusReportComponent editor = (POSStatusReportComponent) StatusReportScreens.editor(report);
		// Edit mode is switched on before the field is changed, so the finish command has an
		// edited form to apply.
		editor.setEditMode(true);
		// The summary field is found by the editor's meta attribute ID, and the same value is
		// later expected on the report itself.
		editor.getFormContext().getField(editor.getMetaAttributeID("summary")).setValue("on track");

		HandlerResult result = StatusReportScreens.finish(editor, report, "May");

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("on track", report.getValue("summary"));
		assertEquals("May", report.getValue("name"));
		// The tag is named after the handler's command ID, which ties the tagged state to this
		// command.
		assertEquals(POSFinishStatusReportCommandHandler.COMMAND_ID, ((Tag) report.getValue("tlTag")).getName());
		assertTrue(editor.isInViewMode());
		// The reports are copied into a list so they can be read by index; the entry at index 1 is
		// expected to carry the stored summary and to be no longer in progress.
		List<? extends StatusReport> reports = List.copyOf(project.getStatusReports());
		assertEquals(2, reports.size());
		assertFalse(reports.get(1).isWorkInProgress());
		assertEquals("on track", reports.get(1).getValue("summary"));
	}

	@Test
	@DisplayName("a report whose end milestone is reached is the last one: it is closed and no report is in progress")
	void finalReport() {
		POSProject project = PosElements.project("Final", 30);
		project.getEndMilestone().setReached(true);
		StatusReport report = project.getStatusReportLast();

		// A null name is passed here, since this case checks only the closing and not the naming.
		HandlerResult result = StatusReportScreens.finish(StatusReportScreens.editor(report), report, null);

		assertTrue(result.isSuccess(), result::toString);
		assertFalse(report.isWorkInProgress());
		// No report in progress means no new working report follows the closed one.
		assertNull(project.getStatusReportInProgress());
	}
}
