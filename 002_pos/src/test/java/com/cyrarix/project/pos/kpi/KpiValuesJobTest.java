/*
 * Creates a project with a status report in progress, attaches a numeric KPI that names a value
 * set, refreshes the report as the refresh command does and reads the calculated values from the
 * report detail of the assigned goal. One case feeds a single effort line and checks the budget
 * deviation numbers; the other uses a project without resources and expects zero values and an
 * empty item collection.
 */
package com.cyrarix.project.pos.kpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.util.model.ModelService;

/**
 * Job "KPI values (assigned goal values)": the pos goal values, created from the plug-in's value
 * sets as the KPI framework creates them, are calculated when the status report is refreshed.
 */
@DisplayName("Job: KPI values (assigned goal values)")
class KpiValuesJobTest {

	/**
	 * Milliseconds per day, 24 × 60 × 60 × 1000 = 86,400,000; it is a long, so the multiples of it
	 * below are computed in long arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the budget deviation takes actual, plan and forecast effort of the report's project")
	void budgetDeviation() {
		Project project = newProject("Earned");
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el"));
		// Plan 100, actual 30 and remaining 50: the assertions expect forecast 30 + 50 = 80 and
		// deviation 100 - 80 = 20.
		line.setPlanSum(100.0);
		line.setIstSum(30.0);
		line.setRestActual(50.0);
		project.setValue("effortLines", Collections.singletonList(line));
		AssignedGoal goal = project.addAssignedGoalFor(newKPI("Budget", "evaBudgetDeviation"));

		StatusReportDetail detail = refresh(project).getDetail(goal);

		assertEquals(30.0, detail.getValue("currentActualValue"));
		assertEquals(100.0, detail.getValue("currentTargetValue"));
		assertEquals(80.0, detail.getValue("currentForecastValue"));
		assertEquals(20.0, detail.getValue("currentActualDeviation"));
	}

	@Test
	@DisplayName("a project without resources has no overplanned resources and no deviation")
	void noResources() {
		Project project = newProject("Unstaffed");
		AssignedGoal goal = project.addAssignedGoalFor(newKPI("Overplanned", "overplannedResources"));

		StatusReportDetail detail = refresh(project).getDetail(goal);

		assertEquals(0.0, detail.getValue("currentActualValue"));
		assertEquals(0.0, detail.getValue("currentActualDeviation"));
		assertTrue(((java.util.Collection<?>) detail.getValue("currentActualItems")).isEmpty());
	}

	/** A project with a report in progress. */
	private static Project newProject(String aName) {
		Date now = new Date();
		// The project runs from 30 days ago to 60 days ahead, so today lies inside its span when
		// the report is created.
		Project project = ProjectRoot.getInstance().createProject(aName, new Date(now.getTime() - 30 * DAY),
			new Date(now.getTime() + 60 * DAY));
		StatusReportFactory.getInstance().createStatusReport(project);
		return project;
	}

	/** A numeric KPI below the root of the KPI tree whose goals use the given value set. */
	private static KPNumeric newKPI(String aName, String aValueSet) {
		KPCategory root = KPFactory.getRootCategory();
		// The KPNumeric type is looked up by its simple class name in the module of the root
		// category's structure.
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(root.getStructureName())
			.getType(KPNumeric.class.getSimpleName());
		KPNumeric kpi = (KPNumeric) root.createChild(aName, type);
		// The value set key is stored on the KPI; the two tests pass "evaBudgetDeviation" and
		// "overplannedResources" and expect different values after the refresh.
		kpi.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, aValueSet);
		return kpi;
	}

	/** Refreshes the report in progress of the project as the refresh command does. */
	private static StatusReport refresh(Project aProject) {
		RefreshStatusReportCommandHandler handler = (RefreshStatusReportCommandHandler)
			CommandHandlerFactory.getInstance().getHandler(RefreshStatusReportCommandHandler.COMMAND_ID);
		StatusReport report = aProject.getStatusReportInProgress();
		// A refresh that does not report success fails the test here, before any detail is read.
		assertTrue(handler.refreshReport(report, false));
		return report;
	}
}
