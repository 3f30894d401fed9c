package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.project.pos.layout.statusreport.commands.POSFinishStatusReportCommandHandler;
import com.cyrarix.project.pos.layout.statusreport.provider.StatusReportDetailManagerKPIs;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.util.POSUtil;
import com.cyrarix.project.stem.layout.statusReport.commands.ApplyStatusReportCommandHandler;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "KPI status report editor": the editor of a report whose owner has KPI goals besides the
 * overall goal shows a group per KPI goal and stores the values and comments entered there.
 */
@DisplayName("Job: KPI status report editor")
class KpiStatusReportEditorJobTest {

	private static final ComponentName DETAIL_DIALOG = ComponentName.newName("statusReport.chartDetail");

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the editor shows a group for the KPI goal, and applying stores its actual value and comment")
	void editAndApply() {
		POSProject project = PosElements.project("KPI editor", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.kpi(KPNumeric.class, "Cost", "manual"));
		StatusReport report = project.getStatusReportLast();
		POSStatusReportWithDetailsComponent editor = editor();
		editor.setModel(report);
		editor.setEditMode(true);
		FormContext form = editor.getFormContext();

		FormGroup group = (FormGroup) ((FormGroup) form.getMember(StatusReportDetailManagerKPIs.KPI_GROUP)).getMember("group0");
		((FormField) group.getMember(StatusReportDetailManagerKPIs.FIELD_CURR_VALUE)).setValue(42.0);
		((FormField) group.getMember("currentActualComment")).setValue("behind plan");
		HandlerResult result = PosCharts.create(ApplyStatusReportCommandHandler.class)
			.handleCommand(null, editor, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(42.0, report.getDetail(goal).getValue("currentActualValue"));
		assertEquals("behind plan", report.getDetail(goal).getValue("currentActualComment"));
	}

	@Test
	@DisplayName("a report is a KPI report only if its owner has the overall goal and a goal that is no standard beacon")
	void kpiReport() {
		KPNumeric scope = ReportKpis.kpi(KPNumeric.class, "Scope", "manual");
		POSProject project = PosElements.project("KPI owner", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		assertFalse(POSUtil.isKPIReport(project.getStatusReportLast()));
		project.addAssignedGoalFor(scope);
		assertTrue(POSUtil.isKPIReport(project.getStatusReportLast()));

		POSProject withoutOverall = PosElements.project("KPI owner 2", 30);
		withoutOverall.addAssignedGoalFor(scope);
		assertFalse(POSUtil.isKPIReport(withoutOverall.getStatusReportLast()));
	}

	@Test
	@DisplayName("finishing a report carries the comment and the manual beacon of a KPI goal over to the next report")
	void carryOver() {
		POSProject project = PosElements.project("KPI carry", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.kpi(KPNumeric.class, "Effort", "manual"));
		StatusReport report = project.getStatusReportLast();
		AssignedGoalValueAccessor values = goal.getAccessor(report);
		values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT).setValue("late");
		TLClassifier red = FastListElement.getElementByName("tl.beacon.three.red");
		values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL).setValue(red);

		PosCharts.create(POSFinishStatusReportCommandHandler.class).closeStatusReportAndCreateNewOne(report, new Date(), "June");

		AssignedGoalValueAccessor next = goal.getAccessor(project.getStatusReportInProgress());
		assertEquals("late", next.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT).getValue());
		assertEquals(red, next.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL).getValue());
	}

	@Test
	@DisplayName("a click on the chart node of a goal opens the detail dialog and shows the goal's current items in its table")
	void chartDetail() {
		POSProject project = PosElements.project("KPI detail", 30);
		project.addAssignedGoalFor(ReportKpis.overall());
		AssignedGoal goal = project.addAssignedGoalFor(ReportKpis.kpi(KPNumeric.class, "Items", "manual"));
		StatusReport report = project.getStatusReportLast();
		AssignedGoalValueAccessor values = goal.getAccessor(report);
		List<String> items = List.of("late delivery", "missing test");
		values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_ITEMS).setValue(items);
		POSStatusReportWithDetailsComponent editor = editor();
		PolymorphicConfiguration<?> tableConfig = TypedConfiguration.createConfigItemForImplementationClass(TableComponent.class);
		PosCharts.set(tableConfig, "name", DETAIL_DIALOG);
		TableComponent table = PosCharts.create(tableConfig);
		editor.addDialog(table);
		editor.setModel(report);
		ChartNode node = new ChartNode(null, new Partition(null, "Items", List.of(values)), "0");

		HandlerResult result = editor.displayObjects(null, node, null);

		assertTrue(result.isSuccess(), result::toString);
		assertTrue(table.openedAsDialog());
		assertEquals(items, table.getModel());
	}

	/** The KPI report editor as the status report layout configures it. */
	private static POSStatusReportWithDetailsComponent editor() {
		POSStatusReportWithDetailsComponent.Config config =
			TypedConfiguration.newConfigItem(POSStatusReportWithDetailsComponent.Config.class);
		config.setImplementationClass(POSStatusReportWithDetailsComponent.class);
		PosCharts.set(config, POSStatusReportWithDetailsComponent.Config.CHART_DETAIL_DIALOG,
			DETAIL_DIALOG);
		return PosCharts.create(config);
	}
}
