/*
 * Tests the finish and reopen commands of the revisionStatusReport layout on a project with two
 * subprojects. The end milestones of the project and of the subproject done are reached; the
 * subproject open's is not. Finish runs in the editor's first dialog, then reopen runs in the
 * editor itself. The asserts compare tags, work-in-progress flags and the project's tag list after
 * each command.
 */
package com.cyrarix.project.pos.project.revisionreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "finish / reopen revision status report": finishing tags the report tree of a project;
 * reopening makes the latest report editable again.
 */
@DisplayName("Job: finish / reopen revision status report")
class FinishReopenRevisionReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("finish tags the project's reports whose end is reached; reopen opens the latest report again")
	void finishAndReopen() {
		POSProject project = PosElements.project("Reported", 30);
		POSSubElement done = PosElements.child(project, "Subproject", "Done");
		POSSubElement open = PosElements.child(project, "Subproject", "Open");
		// Only the project and done reach their end, so finishing tags done's report and leaves
		// open's report editable.
		project.getEndMilestone().setReached(true);
		done.getEndMilestone().setReached(true);
		StatusReport report = project.getStatusReportLast();
		LayoutComponent editor = LayoutStorage.open("revisionStatusReport");
		editor.setModel(report);
		// The finish command lives in the editor's first dialog, which is given the same report as
		// its model.
		LayoutComponent dialog = editor.getDialogs().get(0);
		dialog.setModel(report);

		HandlerResult finish = dialog.getCommandById("finishStatusReport")
			.handleCommand(null, dialog, report, Collections.emptyMap());

		assertNull(finish.getException());
		// Besides an exception, a command result can carry encoded errors, so both are checked.
		assertTrue(finish.getEncodedErrors().isEmpty(), finish.getEncodedErrors().toString());
		Object tag = report.getValue("tlTag");
		assertNotNull(tag);
		// The project's tag list holds just the new tag.
		assertEquals(Collections.singletonList(tag), project.getValue(RevisionStatusReportFactory.ATTR_TAG_LIST));
		assertFalse(report.isWorkInProgress());
		// The done subproject's latest report holds the same tag object as its end report tag and
		// is closed.
		assertSame(tag, done.getStatusReportLast().getValue(RevisionStatusReport.ATTRIBUTE_END_REPORT_TAG));
		assertFalse(done.getStatusReportLast().isWorkInProgress());
		assertTrue(open.getStatusReportLast().isWorkInProgress());
		assertNull(open.getStatusReportLast().getValue("tlTag"));
		// After finishing, the project's latest report is still the same report object.
		assertSame(report, project.getStatusReportLast());

		HandlerResult reopen = editor.getCommandById("reopenStatusReport")
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertNull(reopen.getException());
		// Reopening makes the report editable, clears its tag and sets the project end milestone
		// back to not reached. The tag list keeps its one entry.
		assertTrue(report.isWorkInProgress());
		assertNull(report.getValue("tlTag"));
		assertFalse(project.getEndMilestone().isReached());
		assertEquals(1, ((Collection<?>) project.getValue(RevisionStatusReportFactory.ATTR_TAG_LIST)).size());
	}

}
