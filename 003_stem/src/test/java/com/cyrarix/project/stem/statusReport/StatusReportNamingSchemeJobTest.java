/*
 * Tests that a status report's recorded model name resolves back to the same object. A closed
 * report is found by its date, and the report in progress is found through its project.
 */
package com.cyrarix.project.stem.statusReport;

import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.scripting.recorder.ref.ModelName;
import com.cyrarix.layout.scripting.recorder.ref.ModelResolver;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "scripting naming schemes" for status reports: a recorded report name finds the report
 * again.
 */
@DisplayName("Job: scripting naming schemes")
class StatusReportNamingSchemeJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("a status report name finds the closed report by its day and the current one by its owner")
	void statusReportName() {
		Date start = new Date(System.currentTimeMillis() - 30 * DAY);
		// The project runs from 30 days ago to 30 days ahead (start plus 60 days).
		Project project = ProjectRoot.getInstance().createProject("Nu", start, new Date(start.getTime() + 60 * DAY));
		// Dated yesterday and then closed, so it is identified by its day rather than as the
		// current report.
		StatusReport closed = project.createStatusReport(new Date(System.currentTimeMillis() - DAY));
		closed.setWorkInProgress(false);
		// Allowed only because the report before it was closed first.
		StatusReport current = project.createStatusReport();

		ModelName closedName = ModelResolver.buildModelName(closed);
		ModelName currentName = ModelResolver.buildModelName(current);

		// Resolution works here with a null context argument, from the name alone.
		assertSame(closed, ModelResolver.locateModel(null, closedName));
		assertSame(current, ModelResolver.locateModel(null, currentName));
	}
}
