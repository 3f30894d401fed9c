package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Job "status report overview grid (screen)": the grid shows the project elements below the
 * chosen element with their report in progress and their last finished report; the report in
 * progress is edited in the grid.
 */
@DisplayName("Job: status report overview grid (screen)")
class StatusReportGridJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("rows: the element, its open and its last finished report, its children; the open report is edited and stored")
	void showAndEdit() {
		POSProject project = PosElements.project("Grid", 30);
		StatusReport finished = project.getStatusReportLast();
		finished.setWorkInProgress(false);
		StatusReport open = project.createStatusReport();
		POSSubElement child = PosElements.child(project, "Subproject", "Grid part");
		StatusReportGridComponent grid = OverviewGrids.grid(project, false, "pspID,summary,endFc");

		assertEquals(List.of(project, open, finished, child, child.getStatusReportLast()), OverviewGrids.rowObjects(grid));
		assertTrue(((FormField) OverviewGrids.row(grid, finished).getMember("summary")).isImmutable());
		FormGroup row = OverviewGrids.row(grid, open);
		((FormField) row.getMember("summary")).setValue("late delivery");
		Date forecast = new Date(project.getEndDate().getTime() + 10 * DAY);
		((FormField) row.getMember(StatusReportGridAccessor.COLUMN_END_FC)).setValue(forecast);

		assertTrue(StatusReportGridApplyHandler.INSTANCE.storeChanges(grid, open, row));
		assertEquals("late delivery", open.getValue("summary"));
		assertEquals(forecast, project.getEndMilestone().getForecastDate());
		assertFalse(StatusReportGridApplyHandler.INSTANCE.storeChanges(grid, finished, OverviewGrids.row(grid, finished)));
	}
}
