/*
 * Archives a project with two subprojects of three work packages each through the archive screen's
 * progress command, waits for the worker thread, then checks that the project and every element
 * below it are invalid and that one new archive tag describes it. The project number and start
 * date are read before archiving, and the tag count is taken first so that exactly one new tag can
 * be detected. The project is moved into the ready-to-archive state before the command runs.
 */
package com.cyrarix.project.pos.archive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.progress.ProgressInfo;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.SubElement;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "archive one project": the progress command archives a project that is ready to archive in a
 * worker thread; an archive tag describes the removed project. The dialog's cancel button asks the
 * archiving to stop.
 */
@DisplayName("Job: archive one project")
class ArchiveProjectJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the project and its 8 elements below are removed and an archive tag describes it")
	void archiveProject() throws Exception {
		POSProject project = PosElements.project("Archived", 60);
		List<SubElement> elements = new ArrayList<>();
		for (String name : new String[] { "A", "B" }) {
			SubElement part = PosElements.child(project, "Subproject", name);
			elements.add(part);
			// Each subproject gets three work packages, so elements holds 2 + 2 × 3 = 8 entries
			// checked after archiving.
			for (int i = 0; i < 3; i++) {
				elements.add(PosElements.child(part, "Workpackage", name + i));
			}
		}
		// Read now, while the project is still valid, to compare with the values stored in the
		// tag.
		Object number = project.getValue("projectNumber");
		Date start = project.getStartDate();
		StateManager.getManager().changeState(project, "project.state.readyToArchive");
		int tagsBefore = ((List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null)).size();
		LayoutComponent screen = LayoutStorage.open("archiveProject");
		screen.setModel(project);
		ProjectArchiveProgressComponent dialog = (ProjectArchiveProgressComponent) screen.getDialogs().get(0);

		screen.getCommandById(POSArchiveProjectProgressHandler.COMMAND_ID).handleCommand(null, screen, project,
			Collections.emptyMap());
		ProgressInfo info = dialog.getInfo();
		// Polls every 10 ms at most 500 times, about five seconds, stopping early once the
		// progress is finished; the assertion below fails if the worker has not finished by then.
		for (int i = 0; i < 500 && !info.isFinished(); i++) {
			Thread.sleep(10);
		}
		dialog.finishParent();
		// Cancel is sent after finishing; the assertions below expect both isFinished and
		// shouldStop to be true afterwards.
		dialog.getCommandById(ProjectArchiveProgressComponent.CANCEL_PROGRESS_HANDLER_COMMAND_ID)
			.handleCommand(null, dialog, null, Collections.emptyMap());

		assertTrue(info.isFinished());
		assertTrue(info.shouldStop());
		assertFalse(project.tValid());
		for (SubElement element : elements) {
			assertFalse(element.tValid(), element.getName());
		}
		List<?> tags = (List<?>) ArchivedProjectsBuilder.INSTANCE.getModel(null, null);
		assertEquals(tagsBefore + 1, tags.size());
		// The newest tag is taken as the last list entry, so the test relies on the builder
		// listing tags in creation order.
		ProjectArchiveTag tag = (ProjectArchiveTag) tags.get(tags.size() - 1);
		assertEquals("Archived", tag.getValue(ProjectArchiveTag.ATTR_PROJECT_NAME));
		assertEquals(number, tag.getValue(ProjectArchiveTag.ATTR_PROJECT_NUMBER));
		assertEquals(start, tag.getValue(ProjectArchiveTag.ATTR_PROJECT_START));
		assertEquals("Archived", tag.getArchivedProject().getName());
	}

}
