/*
 * Checks the risk-item selection for calculation. The project gets one risk, one KPI goal using
 * the "evaBudgetDeviation" value set, and one effort line with an actual sum of 30. The
 * "projectRPMSelect" layout on the project lists the risk as not ticked. In super-user mode the
 * first row's "used0" checkbox is ticked and "RefreshRPMSelectCommand" is run. The risk must then
 * be scheduled for calculation, and the report in progress must show 30 as the goal's current
 * actual value.
 */
package com.cyrarix.project.pos.layout.kpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.model.BooleanField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.effort.line.EffortLine;
import com.cyrarix.project.stem.effort.line.EffortLinesFactory;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.util.TLContext;
import com.cyrarix.util.model.ModelService;

/**
 * Job "select KPIs/risk items for calculation": the risk items of an element ticked in the
 * selection are scheduled for calculation, and the element's report in progress is refreshed.
 */
@DisplayName("Job: Select KPIs/risk items for calculation")
class ProjectRPMSelectJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a ticked risk item is scheduled and the KPI values of the report in progress are refreshed")
	void scheduleAndRefresh() {
		POSProject project = PosElements.project("Selected", 60);
		RiskItem risk = project.createRisk("Storm", "weather");
		AssignedGoal goal = project.addAssignedGoalFor(newKPI("Budget of " + project.getName(), "evaBudgetDeviation"));
		EffortLine line = EffortLinesFactory.getInstance().newEffortLine();
		line.setEffortType(FastList.getFastList("project.effort.type").getElementByName("project.performance.type.el"));
		// The actual sum of 30 is the value the goal is expected to show after the refresh.
		line.setIstSum(30.0);
		project.setValue(AbstractProjectElement.EFFORT_LINES, Collections.singletonList(line));
		StatusReport report = project.getStatusReportInProgress();
		// No value before the refresh, so the later 30 can only come from the command.
		assertNull(report.getDetail(goal).getValue("currentActualValue"));
		// In super-user mode the checkbox is mutable; finally switches the mode off again.
		TLContext.getContext().setSuperUser(true);
		try {
			ProjectRPMSelectComponent select = select(project);
			// The table maps each risk item to its ticked state; here there is one risk, not
			// ticked.
			assertEquals(Collections.singletonMap(risk, Boolean.FALSE), select.getRPMsFromTable());
			BooleanField used = (BooleanField) select.getFormContext().getField("used0");
			assertFalse(used.isImmutable());
			used.setAsBoolean(true);

			// The refresh command is found on the component by id and run with the project as
			// model and no arguments.
			select.getCommandById("RefreshRPMSelectCommand")
				.handleCommand(null, select, project, Collections.emptyMap());

			assertTrue(risk.isScheduledForCalculation());
			assertEquals(30.0, report.getDetail(goal).getValue("currentActualValue"));
		} finally {
			TLContext.getContext().setSuperUser(false);
		}
	}

	private static ProjectRPMSelectComponent select(AbstractProjectElement element) {
		ProjectRPMSelectComponent select = (ProjectRPMSelectComponent) LayoutStorage.open("projectRPMSelect");
		select.setModel(element);
		return select;
	}

	/** A numeric KPI below the root of the KPI tree whose goals use the given value set. */
	private static KPNumeric newKPI(String name, String valueSet) {
		KPCategory root = KPFactory.getRootCategory();
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(root.getStructureName())
			.getType(KPNumeric.class.getSimpleName());
		KPNumeric kpi = (KPNumeric) root.createChild(name, type);
		// The value set is stored on the KPI; with it, the test expects the goal to show the
		// effort line's actual sum.
		kpi.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, valueSet);
		return kpi;
	}
}
