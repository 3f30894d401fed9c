/*
 * Tests that the status report factory allows only one report in progress per project: closing it
 * allows the next, lists reports newest first, and links each report to the one closed before it.
 * A report counts as final only once it is closed and the project's end milestone is reached. Both
 * tests need the started application from the `@BeforeAll` hook, and each creates its own project.
 */
package com.cyrarix.project.stem.statusReport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "status report model and lifecycle": the factory keeps one report in progress per owner,
 * lists the reports newest first and knows the final report.
 */
@DisplayName("Job: status report model and lifecycle")
class StatusReportFactoryJobTest {

	/**
	 * Milliseconds per day, 86,400,000; being long, products such as 90 * DAY stay in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	private static Project newProject(String name) {
		// The project runs from 30 days ago to 60 days ahead (start plus 90 days), so the current
		// time lies inside it.
		Date start = new Date(System.currentTimeMillis() - 30 * DAY);
		return ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
	}

	@Test
	@DisplayName("one report in progress at a time; a closed report becomes the previous one")
	void lifecycle() {
		Project project = newProject("Delta");
		StatusReportFactory factory = StatusReportFactory.getInstance();
		// Ten days back is inside the project span, so the report can carry this date.
		Date date = new Date(System.currentTimeMillis() - 10 * DAY);

		StatusReport first = factory.createStatusReport(project, date);
		assertTrue(first.isWorkInProgress());
		assertSame(first, project.getStatusReportInProgress());
		// A second report can't be opened while the first is still in progress.
		assertThrows(IllegalStateException.class, () -> factory.createStatusReport(project));

		first.setWorkInProgress(false);
		// Closing the report leaves the date it was created with unchanged.
		assertEquals(date, first.getDate());
		StatusReport second = factory.createStatusReport(project);
		// The newer report comes first in the list.
		assertEquals(List.of(second, first), factory.getReportsFor(project));
		assertSame(first, factory.getPrevStatusReport(second));
		assertSame(first, project.getStatusReportLastClosed());
	}

	@Test
	@DisplayName("a closed report with the end milestone reached is the final report")
	void finalReport() {
		Project project = newProject("Epsilon");
		StatusReport report = project.createStatusReport();
		report.setWorkInProgress(false);
		assertFalse(report.isFinalReport());

		project.getEndMilestone().setReached(true);
		// The same closed report turns final once the milestone is reached, so the flag is worked
		// out on each call.
		assertTrue(report.isFinalReport());

		// A new report is still in progress, so it isn't final even with the end milestone
		// reached.
		assertFalse(project.createStatusReport().isFinalReport());
	}
}
