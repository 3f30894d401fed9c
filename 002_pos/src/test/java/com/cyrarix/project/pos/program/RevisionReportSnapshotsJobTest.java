/*
 * Tests the two snapshot kinds that hold revision-based status reports: a program report over a
 * ProjectProgram, and a plain snapshot of one project. Both start from projects whose status
 * report closedReport has closed. After finish, the tests check which reports getSnapshotObjects
 * returns and that a second finish throws IllegalArgumentException. The program report test
 * commits between its steps, so the program's earlier project list stays readable as a revision.
 */
package com.cyrarix.project.pos.program;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.snapshot.SnapshotWrapperWithRevisionStatusReports;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProgramReport;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.snapshot.SnapshotFactory;
import com.cyrarix.project.stem.snapshot.SnapshotWrapper;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

/**
 * Job "program / snapshot with revision reports": finishing only dates them; their objects come
 * from their context (for a program report, as it was when the report was finished).
 */
@DisplayName("Job: program / snapshot with revision reports")
class RevisionReportSnapshotsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Creates a project with a new status report and marks that report as no longer work in
	 * progress. It commits nothing; each caller commits when its sequence needs it.
	 */
	private static StatusReport closedReport(String projectName) {
		Date start = new Date();
		Project project = ProjectRoot.getInstance().createProject(projectName, start, new Date(start.getTime() + 1000000000L));
		StatusReport report = StatusReportFactory.getInstance().createStatusReport(project);
		report.setWorkInProgress(false);
		return report;
	}

	@Test
	@DisplayName("a finished program report reads the projects the program had when it was finished")
	void programReport() {
		StatusReport first = closedReport("Pier");
		StatusReport second = closedReport("Jetty");
		PersistencyLayer.getKnowledgeBase().commit(); // closed before the program report is finished
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		// When the report is finished, the program holds only the first project.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(first.getOwner()));
		ProgramReportWithRevisionStatusReports report = (ProgramReportWithRevisionStatusReports) SnapshotFactory
			.getInstance().createNewSnapshot(ProgramReport.ELEMENT_TYPE, program);
		// The report gets a tag before it is finished.
		report.setValue(ProgramReport.ATTR_TAG, Tag.createTag("finished"));
		report.finish();
		// Commits the finished report before the project list changes, so the changed list becomes
		// a later revision.
		PersistencyLayer.getKnowledgeBase().commit();
		// The second project is added after finishing, and the assert below shows the report does
		// not see it.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(first.getOwner(), second.getOwner()));
		PersistencyLayer.getKnowledgeBase().commit();

		List<?> objects = report.getSnapshotObjects();
		assertEquals(1, objects.size());
		// The returned object is compared via WrapperHistoryUtils.getCurrent, which maps it to the
		// current first status report.
		assertSame(first, WrapperHistoryUtils.getCurrent((StatusReport) objects.get(0)));
		// A report that is already finished cannot be finished again.
		assertThrows(IllegalArgumentException.class, report::finish);
	}

	@Test
	@DisplayName("a finished snapshot keeps no objects of its own but reads them from its context")
	void snapshot() {
		StatusReport report = closedReport("Dock");
		// The snapshot is made for the report's project under the given name.
		SnapshotWrapperWithRevisionStatusReports snapshot = (SnapshotWrapperWithRevisionStatusReports) SnapshotFactory
			.getInstance().createNewSnapshot(SnapshotWrapper.ELEMENT_TYPE, report.getOwner(), "Dock state");

		snapshot.finish();

		// The objects attribute stays null after finish, yet getSnapshotObjects still returns the
		// project's report. The objects are therefore read from the context, not stored.
		assertNull(snapshot.getValue(SnapshotWrapper.ATTR_SNAPSHOT_OBJECTS));
		assertEquals(List.of(report), snapshot.getSnapshotObjects());
		assertThrows(IllegalArgumentException.class, snapshot::finish);
	}
}
