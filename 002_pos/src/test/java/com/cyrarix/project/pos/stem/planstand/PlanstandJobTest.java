/*
 * Creates a project with one finished and one open status report and builds a plan-state copy
 * below the root of the "Planstand" structure. The copy is initialised from the original and given
 * both reports. The test then checks the milestones, the original's id, the clone date and which
 * reports are kept.
 */
package com.cyrarix.project.pos.stem.planstand;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.structured.StructuredElementFactory;
import com.cyrarix.knowledge.service.KBUtils;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;

/**
 * Job "plan-state copies": a plan-state copy of a project has its range milestones, knows its
 * original and keeps the finished status reports.
 */
@DisplayName("Job: plan-state copies")
class PlanstandJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a copy gets start and end milestones, the id of its original and only the finished reports")
	void copyOfAProject() {
		Date start = new Date();
		// The project lasts 1,000,000,000 milliseconds, about 11.6 days.
		Project original = ProjectRoot.getInstance().createProject("Tower", start, new Date(start.getTime() + 1000000000L));
		StatusReport finished = StatusReportFactory.getInstance().createStatusReport(original);
		// Marking this report as no longer in progress is what makes it the finished one; the
		// second report stays open.
		finished.setWorkInProgress(false);
		StatusReport open = StatusReportFactory.getInstance().createStatusReport(original);

		PlanstandProject copy = (PlanstandProject) StructuredElementFactory.getInstanceForStructure("Planstand").getRoot()
			.createChild("Tower", "Project");
		// The sub element exists before initFromOriginal runs, and the test expects it to get an
		// end milestone too.
		AbstractPlanstandElement part = (AbstractPlanstandElement) copy.createChild("Roof", "SubElement");
		copy.initFromOriginal(original);
		// Both reports are passed, the open one first; only the finished one is expected to
		// remain.
		copy.setUpStatusReports(List.of(open, finished));

		assertNotNull(copy.getStartMilestone());
		assertNotNull(copy.getEndMilestone());
		assertNotNull(part.getEndMilestone());
		// The original id is the string form of the original project's wrapped object name.
		assertEquals(KBUtils.getWrappedObjectName(original).toString(), copy.getOriginalID());
		assertNotNull(copy.getCloneDate());
		assertEquals(List.of(finished), new ArrayList<>(copy.getStatusReports()));
	}
}
