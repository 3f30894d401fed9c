/*
 * Exercises two editors on a project's last report: the standard editor and the editor inside the
 * overview's PSP dialog. Each test sets form fields and runs the matching apply command, then
 * reads the report. editAndApply creates a risk and an issue so that the risk and top issue fields
 * have content. pspDialogEditor reaches its editor through the overview grid's edit dialog, and
 * then shows that adding a non-standard KPI goal makes the grid use the KPI dialog instead.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "standard status report editor": the editor of a report without KPI goals shows the pos
 * sections (earned value, budget, risk, sub reports, top issues) and stores the chosen top issues.
 */
@DisplayName("Job: standard status report editor")
class StatusReportEditorJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the editor shows the risk index and the top risk, and applying stores the chosen top issues")
	void editAndApply() {
		POSProject project = PosElements.project("Editor", 30);
		Risk risk = project.createRisk("Leak", null);
		// The risk index of 25.0 is what the editor ranks by, so this single risk appears as the
		// preselected top risk.
		risk.setValue("riskIndex", 25.0);
		POSIssue issue = (POSIssue) project.createIssue(new Date(), "Pump", 1);
		StatusReport report = project.getStatusReportLast();
		POSStatusReportComponent editor = (POSStatusReportComponent) StatusReportScreens.editor(report);
		editor.setEditMode(true);
		FormContext form = editor.getFormContext();

		// riskTop is filled before any user edit, from the project's risks.
		assertEquals(List.of(risk), ((SelectField) form.getField("riskTop")).getSelection());
		SelectField topIssues = (SelectField) form.getField("topIssues");
		topIssues.setAsSelection(List.of(issue));
		// The percent field is named by its meta attribute ID, not by the plain attribute name.
		SelectField percent = (SelectField) form.getField(editor.getMetaAttributeID("percentcomplete"));
		FastListElement half =
			FastList.getFastList(POSUtil.PERCENTCOMPLETE_LIST_NAME).getElementByName(POSUtil.PERCENTCOMPLETE_VALUE_50);
		// The 50 % element must be one of the field's options before it can be selected.
		assertTrue(percent.getOptions().contains(half));
		percent.setAsSingleSelection(half);
		HandlerResult result = editor.getCommandById(ApplyStatusReportCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		// getTopIssues is copied into a list to compare it with the chosen issue in order.
		assertEquals(List.of(issue), new ArrayList<>(report.getTopIssues()));
		assertEquals(half, report.getValue("percentcomplete"));
	}

	@Test
	@DisplayName("the overview edits a report in the editor of the PSP dialog (the KPI one for a KPI project), its overall beacon labelled; applying there stores it")
	void pspDialogEditor() {
		POSProject project = PosElements.project("PSP dialog", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		StatusReport report = project.getStatusReportLast();
		// With false, the grid's edit dialog is the PSP dialog editor, which the next line checks
		// by name.
		StatusReportGridComponent grid = StatusReportScreens.grid(project, false);
		assertEquals(StatusReportComponentDialog.COMPONENT_NAME, grid.getEditComponentName());
		POSStatusReportComponent editor = (POSStatusReportComponent) grid.getDialog(grid.getEditComponentName());
		// The dialog editor has no report until its model is set, and edit mode comes after that.
		editor.setModel(report);
		editor.setEditMode(true);
		// The summary group holds a subgroup per beacon goal. The "Overall" subgroup's label field
		// shows "Overall".
		assertEquals("Overall", ((FormGroup) ((FormGroup) editor.getFormContext().getMember("summary")).getMember("Overall"))
			.getField("label").getValue());
		editor.getFormContext().getField(editor.getMetaAttributeID("summary")).setValue("seen in the dialog");

		// The dialog uses its own apply command, not ApplyStatusReportCommandHandler.
		HandlerResult result = editor.getCommandById(StatusReportComponentDialog.StatusReportDialogApplyCommandHandler.COMMAND_ID)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("seen in the dialog", report.getValue("summary"));
		project.addAssignedGoalFor(ReportKpis.overall());
		// The "Cost" goal makes the project a KPI project. The grid is then built again, and its
		// edit dialog must be StatusReportWithDetailsComponentDialog.
		project.addAssignedGoalFor(ReportKpis.get("Cost"));
		StatusReportGridComponent kpiGrid = StatusReportScreens.grid(project, false);
		assertTrue(kpiGrid.getDialog(kpiGrid.getEditComponentName()) instanceof StatusReportWithDetailsComponentDialog);
	}
}
