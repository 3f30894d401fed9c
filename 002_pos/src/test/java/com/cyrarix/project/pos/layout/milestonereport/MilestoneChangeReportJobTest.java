/*
 * Tests the milestone change report. A project gets one milestone and a first finished status
 * report. The milestone is then moved five days later and a second finished report is made. The
 * filter then gets the project and is updated, and the rows of the report table are checked. Each
 * change is committed before the report that follows it.
 */
package com.cyrarix.project.pos.layout.milestonereport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.table.CellObject;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.milestone.model.AbstractMilestone;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.filter.version.model.ExtendedBusinessObjectAndVersionModel;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Job "milestone change report": the report lists each milestone whose plan, forecast or reached
 * state differs between the first and the last status report of the chosen period and marks what
 * changed.
 */
@DisplayName("Job: Milestone change report")
class MilestoneChangeReportJobTest {

	/**
	 * One day as 86,400,000 ms, a long, so 30 * DAY and 90 * DAY stay exact.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a milestone moved between two reports gives one row with the plan dates marked; without an end date all reports count")
	void movedMilestone() {
		// The project starts 30 days ago and runs 90 days, so both reports, dated 20 and 10 days
		// ago, fall inside it.
		Date start = new Date(System.currentTimeMillis() - 30 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Reported", start, new Date(start.getTime() + 90 * DAY));
		// The plan date moves from start plus 10 days to start plus 15 days, a shift of five days.
		Date before = new Date(project.getStartDate().getTime() + 10 * DAY);
		Date after = new Date(project.getStartDate().getTime() + 15 * DAY);
		AbstractMilestone gate = (AbstractMilestone) project.addNewMilestone(before, "Gate");
		PersistencyLayer.getKnowledgeBase().commit();
		// Made while the milestone still has the earlier date; it is expected as the row's
		// reference report.
		StatusReport first = finishedReport(project, new Date(System.currentTimeMillis() - 20 * DAY));
		gate.setDate(after);
		PersistencyLayer.getKnowledgeBase().commit();
		StatusReport second = finishedReport(project, new Date(System.currentTimeMillis() - 10 * DAY));
		LayoutComponent report = LayoutStorage.open("milestoneReport");
		MilestoneReportOverviewFilterComponent filter = (MilestoneReportOverviewFilterComponent) report
			.getComponentByName(ComponentName.newName("milestoneReportFilter"));
		// The filter gets the project, a one-element list of it and null as third argument, the
		// case the display name calls without an end date.
		filter.setModel(new ExtendedBusinessObjectAndVersionModel(project, List.of(project), null));

		filter.update();
		@SuppressWarnings("unchecked")
		List<MilestoneReportTableRow> rows = (List<MilestoneReportTableRow>) (List<?>) ((TableComponent) report
			.getComponentByName(ComponentName.newName("milestoneReportTable"))).getViewModel().getDisplayedRows();

		// The rows are the assertion message, so an unexpected count shows which rows appeared.
		assertEquals(1, rows.size(), rows.toString());
		MilestoneReportTableRow row = rows.get(0);
		assertEquals("Gate", row.getMSName());
		assertSame(first, row.getReferenceReport());
		assertEquals(before, ((CellObject) row.getPlan1()).getValue());
		assertEquals(after, ((CellObject) row.getPlan2()).getValue());
		// Only the second plan cell is styled red; the second forecast cell has an empty style.
		assertEquals("color:red", ((CellObject) row.getPlan2()).getStyle());
		assertEquals("", ((CellObject) row.getFc2()).getStyle());
	}

	/**
	 * Creates the report and commits, then marks it no longer in progress and commits again, so
	 * both its creation and its finished state are stored.
	 */
	private static StatusReport finishedReport(Project project, Date date) {
		StatusReport report = project.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();
		return report;
	}
}
