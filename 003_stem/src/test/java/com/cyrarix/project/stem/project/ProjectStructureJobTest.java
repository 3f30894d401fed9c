/*
 * Checks project creation below the project root. A new project keeps its start and end dates,
 * gets milestones named after it and its own PSP identifier, and its children are numbered on from
 * that identifier. Creating a project whose start and end dates are equal is refused with
 * IllegalArgumentException.
 */
package com.cyrarix.project.stem.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.stem.StemStart;

/**
 * Job "project structure model": projects created below the root get their dates as start and end
 * milestones and their PSP identifiers.
 */
@DisplayName("Job: project structure model")
class ProjectStructureJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("a new project has its dates, named milestones and PSP identifiers")
	void createProject() {
		ProjectRoot root = ProjectRoot.getInstance();
		// The project starts tomorrow and ends 90 days later, so its start lies before its end.
		Date start = new Date(System.currentTimeMillis() + DAY);
		Date end = new Date(start.getTime() + 90 * DAY);
		Project project = root.createProject("Alpha", start, end);
		assertEquals(start, project.getStartDate());
		assertEquals(end, project.getEndDate());
		// The expected identifier "1" is the project's own PSP number below the root.
		assertEquals("1", project.getPSPIdentifier());
		assertEquals("Start of Alpha", project.getStartMilestone().getName());
		assertEquals("End of Alpha", project.getEndMilestone().getName());
		project.createSubProject("First");
		SubElement second = project.createWorkpackage("Second");
		// After the sub-project "First", the work package is the second child, so its identifier
		// is the project's identifier plus ".2".
		assertEquals(project.getPSPIdentifier() + ".2", second.getPSPIdentifier());
		assertSame(project, second.getProject());
	}

	@Test
	@DisplayName("a project must start before it ends")
	void startBeforeEnd() {
		Date date = new Date();
		// A start equal to the end is rejected: a project needs a start strictly before its end.
		assertThrows(IllegalArgumentException.class, () -> ProjectRoot.getInstance().createProject("Beta", date, date));
	}
}
