/*
 * Covers the editor for a report whose owner has the overall goal plus another shipped KPI goal. A
 * project gets its goals first, and its last report is then opened in the editor supplied by
 * StatusReportScreens. editAndApply fills the first KPI group in the form and runs the apply
 * command, then reads the stored values from the report's detail for that goal. kpiReport follows
 * POSUtil.isKPIReport as goals are added. chartDetail places items on a goal's accessor and checks
 * that the chart detail dialog shows them.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPIs;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "KPI status report editor": the editor of a report whose owner has KPI goals besides the
 * overall goal shows a group per KPI goal and stores the values and comments entered there.
 */
@DisplayName("Job: KPI status report editor")
class KpiStatusReportEditorJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the editor shows a group for the KPI goal, and applying stores its actual value and comment")
	void editAndApply() {
		POSProject project = PosElements.project("KPI editor", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		// The returned AssignedGoal is kept because the report's detail values are looked up per
		// goal.
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.get("Cost"));
		StatusReport report = project.getStatusReportLast();
		POSStatusReportWithDetailsComponent editor = (POSStatusReportWithDetailsComponent) StatusReportScreens.editor(report);
		// Edit mode is switched on before any form field is written, so the apply command has
		// edited values to store.
		editor.setEditMode(true);
		FormContext form = editor.getFormContext();

		// KPI goals are nested as groups inside KPI_GROUP. "Cost" is the only goal besides overall
		// here, so it is the first group, "group0".
		FormGroup group = (FormGroup) ((FormGroup) form.getMember(StatusReportDetailManagerKPIs.KPI_GROUP)).getMember("group0");
		((FormField) group.getMember(StatusReportDetailManagerKPIs.FIELD_CURR_VALUE)).setValue(42.0);
		((FormField) group.getMember("currentActualComment")).setValue("behind plan");
		// The apply command runs with no display context, the report as its model and no
		// arguments, just as a button click would supply them.
		HandlerResult result = editor.getCommandById(ApplyStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// The field FIELD_CURR_VALUE ends up under "currentActualValue" in the goal's detail,
		// which is not the report itself.
		assertEquals(42.0, report.getDetail(goal).getValue("currentActualValue"));
		assertEquals("behind plan", report.getDetail(goal).getValue("currentActualComment"));
	}

	@Test
	@DisplayName("a report is a KPI report only if its owner has the overall goal and a goal that is no standard beacon")
	void kpiReport() {
		POSProject project = PosElements.project("KPI owner", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		// With only the overall goal, the report is not a KPI report.
		assertFalse(POSUtil.isKPIReport(project.getStatusReportLast()));
		project.addAssignedGoalFor(ReportKpis.get("Scope"));
		// Adding "Scope", which is not a standard beacon goal, turns the same report into a KPI
		// report.
		assertTrue(POSUtil.isKPIReport(project.getStatusReportLast()));

		POSProject withoutOverall = PosElements.project("KPI owner 2", 30);
		withoutOverall.addAssignedGoalFor(ReportKpis.get("Scope"));
		// Without the overall goal, a non-standard goal alone is not enough.
		assertFalse(POSUtil.isKPIReport(withoutOverall.getStatusReportLast()));
	}

	@Test
	@DisplayName("a click on the chart node of a goal opens the detail dialog and shows the goal's current items in its table")
	void chartDetail() {
		POSProject project = PosElements.project("KPI detail", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.get("Cost"));
		StatusReport report = project.getStatusReportLast();
		AssignedGoalValueAccessor values = goal.getAccessor(report);
		List<String> items = List.of("late delivery", "missing test");
		// The items are written straight onto the goal's value accessor, bypassing the form, so
		// the dialog can only get them from the report data.
		values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS).setValue(items);
		POSStatusReportWithDetailsComponent editor = (POSStatusReportWithDetailsComponent) StatusReportScreens.editor(report);
		// The chart node stands for a click on a partition that holds this one goal accessor.
		// displayObjects finds the goal through that partition.
		ChartNode node = new ChartNode(null, new Partition(null, "Items", List.of(values)), "0");

		HandlerResult result = editor.displayObjects(null, node, null);

		assertTrue(result.isSuccess(), result::toString);
		// The detail dialog is registered under the name "statusReportChartDetail". Its table
		// model must be the item list unchanged.
		TableComponent table = (TableComponent) editor.getDialog(ComponentName.newName("statusReportChartDetail"));
		assertTrue(table.openedAsDialog());
		assertEquals(items, table.getModel());
	}
}
