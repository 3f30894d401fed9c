/*
 * Checks the create command of the standard report editor: when it may run, which report it
 * creates and what the editor shows afterwards. Reports are finished through StatusReportScreens,
 * and the command runs with a null model, as on a screen that shows no report.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.StatusReportScreens;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.layout.statusReport.commands.CreateStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "create a status report": the command of the report editor opens a new report for the
 * project chosen on the screen; it is hidden while a report is in progress or after the final one.
 */
@DisplayName("Job: create a status report")
class CreateStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("after the final report, with no report shown, create opens a report for the chosen project and shows it; then it is hidden")
	void create() {
		POSProject project = PosElements.project("Create", 30);
		StatusReport first = project.getStatusReportLast();
		// Reaching the end milestone before finishing makes the first report the final one; the
		// screen is then opened with no report chosen.
		project.getEndMilestone().setReached(true);
		assertTrue(StatusReportScreens.finish(StatusReportScreens.editor(first), first, "last").isSuccess());
		LayoutComponent editor = StatusReportScreens.open(project, null, "editStatusReport");
		AbstractCommandHandler create = (AbstractCommandHandler) editor.getCommandById(CreateStatusReportCommandHandler.COMMAND_ID);
		assertTrue(create.createExecutabilityRule().isExecutable(editor, null, Collections.emptyMap()).isExecutable());

		HandlerResult result = create.handleCommand(null, editor, null, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		StatusReport created = project.getStatusReportLast();
		assertNotSame(first, created);
		// The new report becomes both the project's last report and the editor's model.
		assertSame(created, editor.getModel());
		// With the created report in progress, the command is hidden.
		assertTrue(create.createExecutabilityRule().isExecutable(editor, created, Collections.emptyMap()).isHidden());
	}

	@Test
	@DisplayName("without a chosen project no report is created and the command reports an error")
	void noOwner() {
		// Neither project nor report is chosen, so the command has no owner to create a report for
		// and returns failure.
		LayoutComponent editor = StatusReportScreens.open(null, null, "editStatusReport");

		HandlerResult result = editor.getCommandById(CreateStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, null, Collections.emptyMap());

		assertFalse(result.isSuccess());
	}
}
