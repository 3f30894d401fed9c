/*
 * Checks the guard that StateManager.validate applies when a project is to change into the finish
 * state. A project without a status report passes. Creating a status report makes validation
 * return exactly one error, carrying the OPEN message. After that report is marked not in progress
 * and the end milestone is reached, it counts as the final report and validation passes again.
 */
package com.cyrarix.project.stem.finalReport.state;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.base.merge.MergeMessage;
import com.cyrarix.base.merge.MergeTreeNode;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "finish-state guard": a project may change into the finish state only when its newest
 * status report is its final report.
 */
@DisplayName("Job: finish-state guard")
class FinishStateJobTest {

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
	 * Only validates the change into the finish state; the project's state itself stays as it is.
	 */
	private static MergeTreeNode validateFinish(Project project) {
		return StateManager.getManager().validate(project, StateManager.getManager().getFinishState());
	}

	@Test
	@DisplayName("finishing is refused while the newest status report is not the final report")
	void finish() {
		Date start = new Date(System.currentTimeMillis() - 60 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Guarded", start, new Date(start.getTime() + 30 * DAY));
		// Without any status report, nothing blocks finishing.
		assertFalse(validateFinish(project).hasErrors());
		StatusReport report = project.createStatusReport();

		List<MergeMessage> errors = validateFinish(project).getErrorList();

		assertEquals(1, errors.size());
		assertEquals(I18NConstants.OPEN, errors.get(0).getMessage());
		// After these two changes the report counts as the final report, and the guard lets the
		// change through.
		report.setWorkInProgress(false);
		project.getEndMilestone().setReached(true);
		assertTrue(report.isFinalReport());
		assertFalse(validateFinish(project).hasErrors());
	}
}
