/*
 * Drives the status report screens through StatusReportScreens as a user would and checks what the
 * editor's commands change on the model. Each test builds its own project and opens the editor of
 * one of its reports. It then edits form fields or runs a command by id with an empty argument
 * map, and asserts on milestone values, edit mode, computed report details or the error keys of a
 * failed run. The refresh tests also check the static refresh-active flag of
 * RefreshStatusReportCommandHandler, which must be off when a refresh ends, whether it succeeded
 * or failed.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.layout.statusReport.StatusReportComponent;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.HierarchicalRefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.I18NConstants;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.layout.statusReport.commands.StatusReportSwitchEditCommand;
import com.cyrarix.project.stem.layout.statusReport.provider.StatusReportDetailManagerTime;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "status report screen and commands" on the program's report screens (layout
 * "statusReports"): the standard editor stores and finishes a report with its milestone table, the
 * KPI editor switches to edit mode and refreshes the KPI details of the report and of its
 * children.
 */
@DisplayName("Job: status report screen and commands")
class StatusReportScreenJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Reads one cell of the editor's milestone table by addressing the table model with the
	 * milestone as row object and a column name; for example, (end milestone, "state") gives the
	 * state select field. The casts throw ClassCastException if the field or model has another
	 * type.
	 */
	private static FormField milestoneCell(StatusReportComponent editor, Milestone milestone, String column) {
		TableField table = (TableField) editor.getFormContext().getField(StatusReportDetailManagerTime.FIELD_MILESTONE_TABLE);
		return (FormField) ((FormTableModel) table.getTableModel()).getValueAt(milestone, column);
	}

	@Test
	@DisplayName("finish stores the milestone table of the editor; choosing no beacon for a milestone clears its state")
	void milestoneTable() {
		POSProject project = PosElements.project("Eta", 30);
		// Marked before the editor is opened, because the cell lookups below expect the editor's
		// table to have a row for this milestone.
		project.getEndMilestone().setValue("reportRelevant", Boolean.TRUE);
		StatusReport report = project.getStatusReportLast();
		StatusReportComponent editor = (StatusReportComponent) StatusReportScreens.editor(report);
		editor.setEditMode(true);
		Milestone end = project.getEndMilestone();
		milestoneCell(editor, end, "comment").setValue("late");
		SelectField state = (SelectField) milestoneCell(editor, end, "state");
		// Picks the last option of the state select; after finish the milestone holds it as the
		// Long 3 that the assertion below expects.
		state.setAsSingleSelection(state.getOptions().get(state.getOptions().size() - 1));

		// Fills the close dialog with the name and runs its finish command, which writes the
		// table's comment and state into the milestone.
		HandlerResult result = StatusReportScreens.finish(editor, report, "Eta 1");

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("late", end.getValue("comment"));
		assertEquals(3L, end.getValue("state"));

		// The second round stores through the apply command rather than through the close dialog.
		editor.setEditMode(true);
		((SelectField) milestoneCell(editor, end, "state")).setAsSingleSelection("noBeaconValue");
		// Selecting noBeaconValue and applying stores null as the milestone's state, so the state
		// set by finish is cleared rather than kept.
		HandlerResult applied = editor.getCommandById(ApplyStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(applied.isSuccess(), applied::toString);
		assertNull(end.getValue("state"));
	}

	@Test
	@DisplayName("edit switches the KPI editor to edit mode for a report in progress only")
	void switchEdit() {
		POSProject project = kpiProject("Mu");
		StatusReport report = project.getStatusReportLast();
		StatusReportComponent editor = (StatusReportComponent) StatusReportScreens.editor(report);
		AbstractCommandHandler edit = (AbstractCommandHandler) editor.getCommandById(StatusReportSwitchEditCommand.COMMAND_ID);
		// A report in progress allows the switch.
		assertTrue(edit.createExecutabilityRule().isExecutable(editor, report, Collections.emptyMap()).isExecutable());

		edit.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(editor.isInEditMode());
		// Once the report is no longer in progress, a fresh editor is opened and the same
		// handler's rule, asked with that editor, answers disabled.
		report.setWorkInProgress(false);
		StatusReportComponent finished = (StatusReportComponent) StatusReportScreens.editor(report);
		assertTrue(edit.createExecutabilityRule().isExecutable(finished, report, Collections.emptyMap()).isDisabled());
	}

	@Test
	@DisplayName("the KPI editor's refresh computes the KPI details of the report and of the reports of its children")
	void refresh() {
		POSProject project = kpiProject("Xi");
		POSSubElement child = PosElements.child(project, "Subproject", "Xi 1");
		KPNumeric scope = (KPNumeric) ReportKpis.get("Scope");
		AssignedGoal goal = project.addAssignedGoalFor(scope);
		AssignedGoal childGoal = child.addAssignedGoalFor(scope);
		// The parent rates Scope 7.0 and the child 3.0, so each detail shows whether its value
		// came from its own element; a refresh that copied the parent's value down would give 7.0
		// for the child too.
		rate(project, scope, 7.0);
		rate(child, scope, 3.0);
		StatusReport report = project.getStatusReportLast();
		StatusReportComponent editor = (StatusReportComponent) StatusReportScreens.editor(report);

		// Run on the parent's report only; the child's latest report gets its detail from the same
		// run.
		HandlerResult result = editor.getCommandById(HierarchicalRefreshStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(7.0, report.getDetail(goal).getValue("currentActualValue"));
		assertEquals(3.0, child.getStatusReportLast().getDetail(childGoal).getValue("currentActualValue"));
		assertFalse(RefreshStatusReportCommandHandler.isRefreshActive());
	}

	@Test
	@DisplayName("a refresh that fails reports its error and ends the refresh mode")
	void refreshFails() {
		POSProject project = kpiProject("Omicron");
		StatusReport report = project.getStatusReportLast();
		// Commits so the report has a last update revision; the historic wrapper of that revision
		// is passed to the refresh in place of the live report.
		report.getKnowledgeBase().beginTransaction().commit();
		Revision revision = WrapperHistoryUtils.getLastUpdate(report);
		StatusReport historic = WrapperHistoryUtils.getWrapper(revision, report);
		StatusReportComponent editor = (StatusReportComponent) StatusReportScreens.editor(report);
		CommandHandler refresh = editor.getCommandById(HierarchicalRefreshStatusReportCommandHandler.COMMAND_ID);

		// On the historic wrapper the refresh returns exactly one error, the REFRESH key with the
		// suffix .all.failed, and the flag is still reset.
		HandlerResult result = refresh.handleCommand(null, editor, historic, Collections.emptyMap());

		assertEquals(List.of(I18NConstants.REFRESH.suffix(".all.failed")), result.getEncodedErrors());
		assertFalse(RefreshStatusReportCommandHandler.isRefreshActive());
	}

	/** A project with the overall goal and a KPI goal, whose reports the KPI editor shows. */
	private static POSProject kpiProject(String name) {
		POSProject project = PosElements.project(name, 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		project.addAssignedGoalFor(ReportKpis.get("Cost"));
		return project;
	}

	/** Enters the value of the given KPI at the given element (no risk item). */
	private static void rate(AbstractProjectElement anElement, KPNumeric aKPI, double aValue) {
		// The rating is tied only to element and KPI, and it is stored in the shared storage
		// singleton, from which the refresh test reads it back as each report's current actual
		// value.
		DefaultRiskItemRating rating = new DefaultRiskItemRating();
		rating.setAssignedGoalHolder(anElement);
		rating.setKPI(aKPI);
		rating.setNoRiskItem();
		rating.setValue(aValue);
		RiskItemStorage.getInstance().storeRiskItemRating(rating);
	}
}
