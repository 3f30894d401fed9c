/*
 * Creates a project at the root spanning 1,000,000,000 ms (about 11.6 days), makes an archive tag
 * for it and checks the tag's model type, the type of its knowledge object, and that it points
 * back to the same project instance.
 */
package com.cyrarix.project.pos.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "archive tag wrapper": the tag made for an archived project is a project archive tag of its
 * model type that gives the archived project.
 */
@DisplayName("Job: archive tag wrapper")
class ProjectArchiveTagJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the archive tag of a project is kept as a project tag and gives the tagged project")
	void archiveTag() {
		Date start = new Date();
		POSProject project =
			(POSProject) ProjectRoot.getInstance().createProject("Old mill", start, new Date(start.getTime() + 1000000000L));

		ProjectArchiveTag tag = POSArchiveProjectCommandHandler.createArchiveTag(project, "archive");

		assertEquals(ProjectArchiveTag.ME_TYPE, tag.tType().toString());
		assertTrue(tag.tHandle().isInstanceOf(ProjectArchiveTag.KO_TYPE));
		// assertSame rather than assertEquals: the tag must return the very project object it was
		// created for.
		assertSame(project, tag.getArchivedProject());
	}
}
