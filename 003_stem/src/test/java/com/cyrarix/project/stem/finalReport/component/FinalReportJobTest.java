/*
 * Checks the final report screen for a closed report and for an open one. In reopen, a report is
 * closed while its project is in the finish state. The screen must show the holder, hide the edit
 * switch and offer the finish state's successors in the reopen dialog. Reopening with the first
 * option must open the report, clear its closed state and move the project into that option's
 * state. In readyToFinish, the precondition field and isReadyToFinish follow the project's newest
 * status report and end milestone.
 */
package com.cyrarix.project.stem.finalReport.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.finalReport.FinalReport;
import com.cyrarix.project.stem.finalReport.FinalReportFactory;
import com.cyrarix.project.stem.finalReport.command.FinalReportSwitchEditCommandHandler;
import com.cyrarix.project.stem.finalReport.command.ReopenProjectElementCommand;
import com.cyrarix.project.stem.finalReport.state.I18NConstants;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "final report view, edit and reopen": a closed final report can't be edited; reopening it
 * puts its project into the state chosen among the successors of the finish state.
 */
@DisplayName("Job: final report view, edit and reopen")
class FinalReportJobTest {

	/**
	 * Milliseconds in one day, as a long so that 60 * DAY and 30 * DAY are computed in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/**
	 * Creates a project whose span lies entirely in the past and a final report for it.
	 */
	private static FinalReport newReport(String name) {
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 30 * DAY));
		return FinalReportFactory.getInstance().createFinalReport(project);
	}

	/** The final report screen showing the given report. */
	private static EditFinalReportComponent view(FinalReport report) {
		EditFinalReportComponent view = (EditFinalReportComponent) LayoutStorage.open("finalReport");
		view.setModel(report);
		return view;
	}

	@Test
	@DisplayName("a closed report can't be edited; reopen sets the chosen state and opens the report")
	void reopen() {
		FinalReport report = newReport("Reopened");
		// The project is put into the finish state before closing, so the reopen dialog offers the
		// successors of that state.
		report.getHolder().setState(StateManager.getManager().getFinishState());
		report.close(FastListElement.getElementByName("project.closed.state.completed"));
		EditFinalReportComponent view = view(report);
		assertSame(report.getHolder(), ((SelectField) view.getFormContext().getField("holder")).getSingleSelection());
		// For a closed report, the executability rule of the edit switch must answer hidden.
		assertTrue(((FinalReportSwitchEditCommandHandler) view.getCommandById(
			FinalReportSwitchEditCommandHandler.COMMAND_ID_FINAL_REPORT)).createExecutabilityRule()
				.isExecutable(view, report, Collections.emptyMap()).isHidden());

		ReopenFinalReportComponent dialog = (ReopenFinalReportComponent) view.getDialog("reopenFinalReport");
		dialog.setModel(report);
		SelectField states = (SelectField) dialog.getFormContext().getField(ReopenFinalReportComponent.FIELD_NAME_STATES);
		// The options must equal the finish state's successors, so option 0 is the first
		// successor.
		assertEquals(StateManager.getManager().getFinishState().getSuccessors(), states.getOptions());
		ElementState chosen = (ElementState) states.getOptions().get(0);
		ReopenProjectElementCommand reopen =
			(ReopenProjectElementCommand) dialog.getCommandById(ReopenProjectElementCommand.COMMAND_ID);

		// The reopen command runs with no display context, the dialog as component and no
		// arguments.
		HandlerResult result = reopen.handleCommand(null, dialog, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertFalse(report.isClosed());
		assertNull(report.getClosedState());
		assertSame(chosen, report.getHolder().getState());
		// Once the report is open again, the reopen command itself must be hidden.
		assertTrue(reopen.createExecutabilityRule().isExecutable(dialog, report, Collections.emptyMap()).isHidden());
	}

	@Test
	@DisplayName("an open report is ready to finish only when its project may change into the finish state")
	void readyToFinish() {
		FinalReport report = newReport("Ready");
		Project project = (Project) report.getHolder();
		// The new status report is the project's newest and is still in progress, so the
		// precondition field shows OPEN.
		StatusReport newest = project.createStatusReport();
		EditFinalReportComponent view = view(report);
		assertEquals(List.of(I18NConstants.OPEN),
			((SelectField) view.getFormContext().getField(EditFinalReportComponent.FIELD_NAME_PRECONDITION)).getSelection());
		assertFalse(view.isReadyToFinish());

		newest.setWorkInProgress(false);
		project.getEndMilestone().setReached(true);

		// A new view on the same report evaluates the project after its report and milestone
		// changed.
		assertTrue(view(report).isReadyToFinish());
	}
}
