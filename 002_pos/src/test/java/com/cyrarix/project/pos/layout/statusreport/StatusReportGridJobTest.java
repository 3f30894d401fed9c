/*
 * Builds the status overview grid for a project through StatusReportScreens and works on its form
 * groups, one per project element or report. showAndEdit checks the row order and that the
 * finished report's row cannot be edited. It then writes summary, end forecast and overall beacon
 * into the open report's row and runs gridApply. selectAll checks that the select-all command is
 * executable, selects every visible row, and is disabled afterwards.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "status report overview grid (screen)": the grid shows the project elements below the
 * element chosen in its filter with their report in progress and their last finished report; the
 * report in progress is edited in the grid.
 */
@DisplayName("Job: status report overview grid (screen)")
class StatusReportGridJobTest {

	/**
	 * Milliseconds per day, used to place the forecast 10 days after the end date.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("rows: the element, its open and its last finished report, its children; the open report's summary, end forecast and overall beacon are stored")
	void showAndEdit() {
		POSProject project = PosElements.project("Grid", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		StatusReport finished = project.getStatusReportLast();
		// The first report is finished before createStatusReport runs, so the project has one
		// finished and one open report.
		finished.setWorkInProgress(false);
		StatusReport open = project.createStatusReport();
		POSSubElement child = PosElements.child(project, "Subproject", "Grid part");
		GridComponent grid = StatusReportScreens.grid(project, false);

		// Rows come in this order: element, its open report, its last finished report, then each
		// child and its report.
		assertEquals(List.of(project, open, finished, child, child.getStatusReportLast()), StatusReportScreens.rowObjects(grid));
		assertTrue(((FormField) StatusReportScreens.row(grid, finished).getMember("summary")).isImmutable());
		FormGroup row = StatusReportScreens.row(grid, open);
		((FormField) row.getMember("summary")).setValue("late delivery");
		Date forecast = new Date(project.getEndDate().getTime() + 10 * DAY);
		((FormField) row.getMember(StatusReportGridAccessor.COLUMN_END_FC)).setValue(forecast);
		FastListElement red = FastListElement.getElementByName("tl.beacon.three.red");
		((SelectField) ((FormGroup) row.getMember(StatusReport.BEACON_OVERALL))
			.getMember(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL.toString())).setAsSingleSelection(red);

		// gridApply stores the changed rows of the grid's model, with no arguments.
		HandlerResult result = grid.getCommandById("gridApply").handleCommand(null, grid, grid.getModel(), Map.of());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("late delivery", open.getValue("summary"));
		assertEquals(forecast, project.getEndMilestone().getForecastDate());
		assertEquals(red, open.getBeaconValue(StatusReport.BEACON_OVERALL,
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL, open));
		// storeChanges returns false for the finished report's row, because that row is not
		// stored.
		assertFalse(StatusReportGridApplyHandler.INSTANCE.storeChanges(grid, finished, StatusReportScreens.row(grid, finished)));
	}

	@Test
	@DisplayName("select all marks every row shown and is then disabled")
	void selectAll() {
		POSProject project = PosElements.project("Grid marks", 30);
		GridComponent grid = StatusReportScreens.grid(project, false);
		AbstractCommandHandler selectAll = (AbstractCommandHandler) grid
			.getCommandById(StatusReportGridComponent.StatusReportGridSelectAll.COMMAND_ID);
		// Before any selection, the select-all command is executable.
		assertTrue(selectAll.createExecutabilityRule().isExecutable(grid, grid.getModel(), Map.of()).isExecutable());

		selectAll.handleCommand(null, grid, grid.getModel(), Map.of());

		// After the command runs, the selection equals every visible form group, compared as a
		// set.
		assertEquals(Set.copyOf(grid.getAllVisibleFormGroups()), grid.getSelectionModel().getSelection());
		assertTrue(selectAll.createExecutabilityRule().isExecutable(grid, grid.getModel(), Map.of()).isDisabled());
	}
}
