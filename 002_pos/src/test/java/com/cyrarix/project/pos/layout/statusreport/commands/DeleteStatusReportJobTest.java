/*
 * Checks the delete command of the report editor on three kinds of report: a finished report of a
 * project that has a later report, a finished report of a sub project, and a finished version read
 * from the project's list after a finish. Each test finishes a report through StatusReportScreens
 * and keeps its finish tag from the tlTag value. It then deletes through the editor's command and
 * asserts which of report, detail and tag stay valid and what getStatusReports lists afterwards.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.statusReport.commands.CreateStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportDeleteHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "delete a status report": the report before the latest one is deleted with its KPI details;
 * its finish tag stays while the project lists it. A finished version rebuilt from the finish tags
 * can't be deleted.
 */
@DisplayName("Job: delete a status report")
class DeleteStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("delete removes the report's details and the report; the finish tag listed by the project stays")
	void delete() {
		POSProject project = PosElements.project("Delete", 30);
		StatusReport report = project.getStatusReportLast();
		// The Scope goal gives the report a detail, which must disappear together with the report.
		StatusReportDetail detail = report.getDetail(project.addAssignedGoalFor(ReportKpis.get("Scope")));
		project.getEndMilestone().setReached(true);
		LayoutComponent editor = StatusReportScreens.editor(report);
		assertTrue(StatusReportScreens.finish(editor, report, "April").isSuccess());
		// The tag is read right after finish, before the next report exists.
		Tag tag = (Tag) report.getValue("tlTag");
		project.getEndMilestone().setReached(false);
		assertTrue(editor.getCommandById(CreateStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap()).isSuccess());
		StatusReport next = project.getStatusReportInProgress();
		// The editor is reopened on the finished report, which is now the one before the latest.
		editor = StatusReportScreens.editor(report);
		AbstractCommandHandler delete = (AbstractCommandHandler) editor.getCommandById(StatusReportDeleteHandler.COMMAND_ID);
		assertTrue(delete.createExecutabilityRule().isExecutable(editor, report, Collections.emptyMap()).isExecutable());

		HandlerResult result = delete.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// Detail and report are no longer valid, while the tag stays valid because the project
		// still lists it; the project's list then holds only the next report.
		assertFalse(detail.tValid());
		assertFalse(report.tValid());
		assertTrue(tag.tValid());
		assertEquals(List.of(next), List.copyOf(project.getStatusReports()));
	}

	@Test
	@DisplayName("delete of a sub project's finished report succeeds; its finish tag, listed by no project, is deleted")
	void deleteOfSubproject() {
		POSProject project = PosElements.project("Delete sub", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "Delete sub part");
		StatusReport report = sub.getStatusReportLast();
		sub.getEndMilestone().setReached(true);
		LayoutComponent editor = StatusReportScreens.editor(report);
		assertTrue(StatusReportScreens.finish(editor, report, "June").isSuccess());
		Tag tag = (Tag) report.getValue("tlTag");
		// Made directly with createStatusReport rather than through the command, so the sub
		// project's end milestone stays reached.
		StatusReport next = sub.createStatusReport(new Date());
		// The handler comes from the editor that was opened before the next report was created.
		AbstractCommandHandler delete = (AbstractCommandHandler) editor.getCommandById(StatusReportDeleteHandler.COMMAND_ID);
		assertTrue(delete.createExecutabilityRule().isExecutable(editor, report, Collections.emptyMap()).isExecutable());

		HandlerResult result = delete.handleCommand(null, editor, report, Collections.emptyMap());

		assertNull(result.getException());
		assertTrue(result.isSuccess(), result::toString);
		assertFalse(report.tValid());
		// Unlike the project's tag, the sub project's finish tag is deleted together with the
		// report.
		assertFalse(tag.tValid());
		assertEquals(List.of(next), List.copyOf(sub.getStatusReports()));
	}

	@Test
	@DisplayName("a finished version rebuilt from the project's finish tags can't be deleted: the delete is hidden, run anyway it reports an error and the version stays listed")
	void historicVersion() {
		POSProject project = PosElements.project("Delete historic", 30);
		StatusReport report = project.getStatusReportLast();
		assertTrue(StatusReportScreens.finish(StatusReportScreens.editor(report), report, "May").isSuccess());
		List<StatusReport> reports = List.copyOf(project.getStatusReports());
		// The second entry of the list is the finished version the test tries to delete.
		StatusReport finished = reports.get(1);
		LayoutComponent editor = StatusReportScreens.editor(finished);
		AbstractCommandHandler delete = (AbstractCommandHandler) editor.getCommandById(StatusReportDeleteHandler.COMMAND_ID);
		// For this version the rule answers hidden; run anyway, the handler returns failure and
		// the list stays as it was.
		assertTrue(delete.createExecutabilityRule().isExecutable(editor, finished, Collections.emptyMap()).isHidden());

		HandlerResult result = delete.handleCommand(null, editor, finished, Collections.emptyMap());

		assertFalse(result.isSuccess());
		assertEquals(reports, List.copyOf(project.getStatusReports()));
	}
}
