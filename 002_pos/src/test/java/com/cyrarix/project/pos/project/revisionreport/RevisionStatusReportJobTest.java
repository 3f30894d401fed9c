/*
 * Tests that RevisionStatusReportFactory builds a project's report list from revisions of one
 * report object. The loop closes the report twice, each time with a new tag stored both on the
 * report and in the project's tag list. Between the closings it reopens the report, committing
 * after each change so that each state is its own revision.
 */
package com.cyrarix.project.pos.project.revisionreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

/**
 * Job "revision-based status reports": a project keeps one report object; its earlier reports are
 * the revisions of it that its finish tags mark.
 */
@DisplayName("Job: revision-based status reports")
class RevisionStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the reports of a project are the report at each valid finish tag and the report itself")
	void reportsOfTheFinishTags() {
		KnowledgeBase kb = PersistencyLayer.getKnowledgeBase();
		Date start = new Date();
		Project project = ProjectRoot.getInstance().createProject("Quay", start, new Date(start.getTime() + 1000000000L));
		StatusReportFactory factory = StatusReportFactory.getInstance();
		StatusReport report = factory.createStatusReport(project);
		List<Tag> tags = new ArrayList<>();
		for (String phase : List.of("A", "B")) {
			Tag tag = Tag.createTag(phase);
			tags.add(tag);
			report.setWorkInProgress(false);
			report.setValue(RevisionStatusReport.ATTRIBUTE_END_REPORT_TAG, tag);
			// Each round sets a fresh copy of the growing tag list: [A], then [A, B].
			project.setValue(RevisionStatusReportFactory.ATTR_TAG_LIST, new ArrayList<>(tags));
			kb.commit();
			report.setWorkInProgress(true);
			kb.commit();
		}
		// After the loop, the report is closed again and still carries tag B.
		report.setWorkInProgress(false);
		kb.commit();

		assertInstanceOf(RevisionStatusReportFactory.class, factory);
		// With the report closed there are two entries, one per tag, and both are closed.
		List<StatusReport> finished = factory.getReportsFor(project);
		assertEquals(List.of(false, false), finished.stream().map(StatusReport::isWorkInProgress).toList());
		assertEquals(2, finished.size());

		// Reopening without a commit adds the current editable report as a third entry.
		report.setWorkInProgress(true);
		List<StatusReport> reopened = factory.getReportsFor(project);
		assertEquals(3, reopened.size());
		assertEquals(1, reopened.stream().filter(StatusReport::isWorkInProgress).count());
	}
}
