/*
 * Shows that an open status report blocks the finish state but not the ready-to-archive state. The
 * project gets a status report right after creation; validating it against the finish state yields
 * errors, while validating it against ready to archive, which the state manager returns as a
 * POSReadyToArchiveState and which is a valid successor of finish, yields none.
 */
package com.cyrarix.project.pos.finalReport.state;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.tool.state.ElementState;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "ready-to-archive state": the state after "finished" lets any project without errors change
 * into it, even one whose latest status report is still open.
 */
@DisplayName("Job: ready-to-archive state")
class POSReadyToArchiveStateJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a project with an open report may not finish, but may become ready to archive")
	void openReport() {
		Date start = new Date();
		Project project = ProjectRoot.getInstance().createProject("Silo", start, new Date(start.getTime() + 1000000000L));
		StatusReportFactory.getInstance().createStatusReport(project);
		StateManager states = StateManager.getManager();
		ElementState ready = states.getState("project.state.readyToArchive");

		assertInstanceOf(POSReadyToArchiveState.class, ready);
		// Only the successor relation and the validations are checked; the project itself is never
		// moved into either state.
		assertTrue(states.getFinishState().isValidSuccessor(ready));
		assertTrue(states.validate(project, states.getFinishState()).hasErrors());
		assertFalse(states.validate(project, ready).hasErrors());
	}
}
