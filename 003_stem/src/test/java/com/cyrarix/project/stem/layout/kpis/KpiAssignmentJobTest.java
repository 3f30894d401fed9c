/*
 * Tests KPI assignment through the "assignKPI" layout. Its top component is a table of the
 * structure below a project, with one check box column per KPI already assigned to that project.
 * Its "addGoal" dialog is a KPI tree where ticking a KPI assigns it to the model element. Each
 * test builds a fresh project, ticks boxes found by `checkBox`, which searches the form tree with
 * `find`, and presses apply through `apply`. It then checks the assigned goals and the status
 * report details, or exports the table to Excel and reads the file back with POI. The application
 * must be started first, which the @BeforeAll method does once for the class.
 */
package com.cyrarix.project.stem.layout.kpis;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.treetable.component.StructureEditComponent;
import com.cyrarix.layout.tree.model.AbstractMutableTLTreeNode;
import com.cyrarix.layout.tree.model.TLTreeNode;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.kpi.KpiFixture;
import com.cyrarix.project.stem.layout.kpis.AddGoal2ElementComponent.AddGoal2ElementApplyCommandHandler;
import com.cyrarix.project.stem.layout.kpis.AssignKPIComponent.AssignKPIApplyCommandHandler;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.project.SubElement;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "KPI assignment screens": KPIs are assigned to a project element in the dialog of the KPI
 * tree, and to the elements below it in the table of the project structure; assigned goals get a
 * detail in the report in progress.
 */
@DisplayName("Job: KPI assignment screens")
class KpiAssignmentJobTest {

	/**
	 * Milliseconds in one day, 86,400,000. The long literal keeps products such as 60 * DAY in
	 * long arithmetic; that value, 5,184,000,000, would overflow an int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, because the layouts, factories and project root used below
		// need the started application.
		StemStart.ensureStarted();
	}

	/** A project element with a report in progress. */
	private static <T extends AbstractProjectElement> T withReport(T anElement) {
		// Gives the element a status report, so the tests can check the report detail of a goal
		// through getStatusReportInProgress(). The same element is returned so it can wrap the
		// creation call.
		StatusReportFactory.getInstance().createStatusReport(anElement);
		return anElement;
	}

	/** The check box in the row of the given business object of the component's tree. */
	private static BooleanField checkBox(StructureEditComponent<?> aComponent, Object aBusinessObject, String aName) {
		// The row is found by the identity of its business object, starting from the root of the
		// tree application model.
		Object node = find((TLTreeNode<?>) aComponent.getFormTree().getTreeApplicationModel().getRoot(), aBusinessObject);
		FormGroup group = aComponent.getFormTree().getNodeGroup(node);
		// The column name selects the field within the row's group; the cast requires that column
		// to hold a check box.
		return (BooleanField) group.getMember(aName);
	}

	/**
	 * Depth-first search in pre-order, comparing business objects with ==, so equal but distinct
	 * objects do not match. It returns the first matching node, or null when no node in the
	 * subtree matches. The cast requires every node visited to be an AbstractMutableTLTreeNode.
	 */
	private static Object find(TLTreeNode<?> aNode, Object aBusinessObject) {
		if (aNode.getBusinessObject() == aBusinessObject) {
			return aNode;
		}
		for (Object child : ((AbstractMutableTLTreeNode<?>) aNode).getChildren()) {
			Object result = find((TLTreeNode<?>) child, aBusinessObject);
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/** Presses the apply button of the given component. */
	private static void apply(StructureEditComponent<?> aComponent, String aCommand) {
		// Runs the command directly with no display context and no arguments, on the component's
		// current model, as pressing the button would.
		HandlerResult result = aComponent.getCommandById(aCommand).handleCommand(null, aComponent,
			aComponent.getModel(), Collections.emptyMap());
		// The failure message is built from the result only when the assertion fails.
		assertTrue(result.isSuccess(), result::toString);
		// Drops the form after each apply, so a later checkBox call works on a new form rather
		// than on the fields of this round.
		aComponent.removeFormContext();
	}

	@Test
	@DisplayName("ticking a KPI in the KPI tree assigns it with a report detail, unticking removes both")
	void addGoalToElement() {
		Date now = new Date();
		// The project runs from one day ago to sixty days ahead, so today lies inside its range.
		Project project = withReport(ProjectRoot.getInstance().createProject("Assign",
			new Date(now.getTime() - DAY), new Date(now.getTime() + 60 * DAY)));
		KPNumeric kpi = KpiFixture.newKPI(null, KPNumeric.class, "Schedule", "riskBased");
		AddGoal2ElementComponent dialog =
			(AddGoal2ElementComponent) LayoutStorage.open("assignKPI").getDialog("addGoal");
		dialog.setModel(project);

		// Ticking and applying must yield exactly one goal for the KPI, with a detail in the
		// report in progress.
		checkBox(dialog, kpi, AddGoal2ElementComponent.COLUMN_SELECT).setValue(true);
		apply(dialog, AddGoal2ElementApplyCommandHandler.COMMAND_ID);
		assertEquals(1, project.getAssignedGoals(kpi).size());
		AssignedGoal goal = project.getAssignedGoals(kpi).get(0);
		assertNotNull(project.getStatusReportInProgress().getDetail(goal));

		// Unticking the same dialog must remove the goal. The goal object kept from before is used
		// to check that its report detail is gone as well.
		checkBox(dialog, kpi, AddGoal2ElementComponent.COLUMN_SELECT).setValue(false);
		apply(dialog, AddGoal2ElementApplyCommandHandler.COMMAND_ID);
		assertEquals(0, project.getAssignedGoals(kpi).size());
		assertNull(project.getStatusReportInProgress().getDetail(goal));
	}

	/** The table of the project structure below the given project. */
	private static AssignKPIComponent newTable(Project aProject) {
		// The layout's top component is the structure table; setting the project as its model
		// fills the rows with the project and the elements below it.
		AssignKPIComponent table = (AssignKPIComponent) LayoutStorage.open("assignKPI");
		table.setModel(aProject);
		return table;
	}

	@Test
	@DisplayName("ticking a KPI of the project for an element below assigns it there, unticking removes it")
	void assignToSubElements() {
		Date now = new Date();
		Project project = withReport(ProjectRoot.getInstance().createProject("Structure",
			new Date(now.getTime() - DAY), new Date(now.getTime() + 60 * DAY)));
		SubElement work = withReport(project.createWorkpackage("Work"));
		KPNumeric kpi = KpiFixture.newKPI(null, KPNumeric.class, "Scope", "riskBased");
		// The KPI is assigned to the project first, because the table offers a column only for
		// KPIs of the project.
		project.addAssignedGoalFor(kpi);
		AssignKPIComponent table = newTable(project);
		// The column name is the KPI number with dots turned into underscores, so a number "1.2"
		// gives the column "1_2".
		String column = kpi.getKPNr().replace('.', '_');

		// Ticks the KPI in the work package's row, not in the project's row.
		checkBox(table, work, column).setValue(true);
		apply(table, AssignKPIApplyCommandHandler.COMMAND_ID);
		assertEquals(1, work.getAssignedGoals(kpi).size());
		AssignedGoal goal = work.getAssignedGoals(kpi).get(0);
		assertNotNull(work.getStatusReportInProgress().getDetail(goal));

		checkBox(table, work, column).setValue(false);
		apply(table, AssignKPIApplyCommandHandler.COMMAND_ID);
		assertEquals(0, work.getAssignedGoals(kpi).size());
		assertNull(work.getStatusReportInProgress().getDetail(goal));
	}

	@Test
	@DisplayName("the Excel export has a row per element of the structure and a column per KPI of the project, headed by the KPI and ticked as assigned")
	void excelExport() throws Exception {
		Date now = new Date();
		// No report is created here, since the export reads only the assignments.
		Project project = ProjectRoot.getInstance().createProject("Assign", new Date(now.getTime() - DAY),
			new Date(now.getTime() + 60 * DAY));
		SubElement work = project.createWorkpackage("Assign WP");
		SubElement sub = project.createSubProject("Assign SP");
		KPNumeric scope = KpiFixture.newKPI(null, KPNumeric.class, "Scope", "riskBased");
		KPNumeric cost = KpiFixture.newKPI(null, KPNumeric.class, "Cost", "riskBased");
		// Two project KPIs give two columns, headed "Scope" and "Cost" in the export.
		project.addAssignedGoalFor(scope);
		project.addAssignedGoalFor(cost);
		AssignKPIComponent table = newTable(project);
		// The work package gets Scope and the sub project gets Cost. The project row shows both as
		// ticked because the project holds both goals itself.
		checkBox(table, work, scope.getKPNr().replace('.', '_')).setValue(true);
		checkBox(table, sub, cost.getKPNr().replace('.', '_')).setValue(true);
		apply(table, AssignKPIApplyCommandHandler.COMMAND_ID);

		// Unlike apply, the export is given the current display context.
		HandlerResult result = table.getCommandById("exportExcel")
			.handleCommand(DefaultDisplayContext.getDisplayContext(), table, project, new HashMap<>());

		assertTrue(result.isSuccess(), result::toString);
		// The export is read from the "downloads" folder of the temp directory, under the local
		// name of the component plus ".xlsx".
		File file = new File(new File(Settings.getInstance().getTempDir(), "downloads"), table.getName().localName() + ".xlsx");
		try (Workbook workbook = new XSSFWorkbook(file)) {
			List<String> rows = new ArrayList<>();
			// Each row becomes one string of its cells joined by " | ", so whole rows compare as
			// text. The POI row iterator visits only cells that exist in the row.
			for (Row row : workbook.getSheetAt(0)) {
				List<String> cells = new ArrayList<>();
				row.forEach(cell -> cells.add(cell.toString()));
				rows.add(String.join(" | ", cells));
			}
			// The header is searched by its text, so rows above it do not matter. Every row after
			// it is compared in order.
			int header = rows.indexOf("Name | Scope | Cost");
			assertTrue(header >= 0, rows::toString);
			// Rows read as name, Scope, Cost; for example "Assign WP | TRUE | FALSE" means the
			// work package has Scope only.
			assertEquals(List.of("Assign | TRUE | TRUE", "Assign WP | TRUE | FALSE", "Assign SP | FALSE | TRUE"),
				rows.subList(header + 1, rows.size()));
		}
	}
}
