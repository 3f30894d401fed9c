/*
 * Creates archive tags for two new projects directly through createArchiveTag and checks that the
 * archived projects builder lists both. The count is taken first, so the list must grow by exactly
 * two while tags left by earlier tests may remain.
 */
package com.cyrarix.project.pos.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;

/**
 * Job "archived projects list": the list shows every archive tag.
 */
@DisplayName("Job: archived projects list")
class ArchivedProjectsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the list holds the archive tags of all archived projects")
	void listTags() {
		int before = ((List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null)).size();
		POSProject first = PosElements.project("Listed first", 10);
		POSProject second = PosElements.project("Listed second", 10);
		// The projects are neither archived nor removed; creating the tag alone is expected to
		// make it appear in the list.
		ProjectArchiveTag firstTag = POSArchiveProjectCommandHandler.createArchiveTag(first, "first");
		ProjectArchiveTag secondTag = POSArchiveProjectCommandHandler.createArchiveTag(second, "second");

		List<?> tags = (List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null);

		assertEquals(before + 2, tags.size());
		assertTrue(tags.contains(firstTag));
		assertTrue(tags.contains(secondTag));
	}
}
