/*
 * Sets up projects with a status report in progress, KPIs in the KPI tree and goals assigned to
 * the projects. It then refreshes the report through the registered refresh command handler and
 * reads the values stored in the report's detail for each goal. All tests share newKPI, rate and
 * refresh. The increasedRiskIndex scenario finishes one report and refreshes a second one, so the
 * value can compare the two. Ratings stored in the risk item storage are read back as actual
 * values, and those stored in the goal item storage as target values.
 */
package com.cyrarix.project.pos.stem.kpi;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.kpi.IncreasedRiskIndexAssignedGoalValue;
import com.cyrarix.project.stem.layout.statusReport.commands.RefreshStatusReportCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.GoalItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueImpl;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPGroup;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.kpi.KPQualitative;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.util.model.ModelService;

/**
 * Job "KPI goal values": the goal values of a KPI, created from the plug-in's value set as the
 * KPI framework creates them, are calculated when the status report is refreshed and stored in
 * the report's detail of the goal.
 */
@DisplayName("Job: KPI goal values")
class KpiGoalValueJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/** A project with a report in progress. */
	private static Project newProject(String aName) {
		Date now = new Date();
		// The project runs from 30 days ago to 60 days ahead, so today falls inside it.
		Project project = ProjectRoot.getInstance().createProject(aName, new Date(now.getTime() - 30 * DAY),
			new Date(now.getTime() + 60 * DAY));
		// getStatusReportInProgress later returns this report to refresh and to the tests.
		StatusReportFactory.getInstance().createStatusReport(project);
		return project;
	}

	/**
	 * A new KPI of the given kind with the next number below the given category (the root of the
	 * KPI tree if <code>null</code>) whose goals use the given value set of the plug-in's settings.
	 */
	private static <T extends AbstractKPIndicator> T newKPI(KPCategory aParent, Class<T> aKind, String aName,
			String aValueSet) {
		// A null parent means the root category of the KPI tree.
		KPCategory theParent = aParent == null ? KPFactory.getRootCategory() : aParent;
		// The number is guessed before the child is created, so the new KPI itself is not counted.
		String theNr = KPFactory.guessNextKPNr(theParent);
		// The model type is looked up by the kind's simple name in the module of the parent's
		// structure; for example, KPNumeric.class looks up the type "KPNumeric". aKind.cast throws
		// ClassCastException if the created child is not of that kind.
		T theKPI = aKind.cast(theParent.createChild(aName, (TLClass) ModelService.getApplicationModel()
			.getModule(theParent.getStructureName()).getType(aKind.getSimpleName())));
		theKPI.setValue("kpNr", theNr);
		theKPI.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, aValueSet);
		return theKPI;
	}

	/** Stores the value entered for the KPI at the project (no risk item) in the given revision. */
	private static void rate(AbstractRiskItemStorage aStorage, Project aProject, KPNumeric aKPI, Double aValue,
			Revision aRevision) {
		DefaultRiskItemRating rating = new DefaultRiskItemRating();
		rating.setAssignedGoalHolder(aProject);
		rating.setKPI(aKPI);
		// The rating belongs to the holder itself, not to one of its risk items.
		rating.setNoRiskItem();
		rating.setValue(aValue);
		// The deviation test passes a null revision; newestRating passes explicit revisions to
		// order its ratings.
		rating.setRevision(aRevision);
		aStorage.storeRiskItemRating(rating);
	}

	/** Refreshes the report in progress of the project as the refresh command does. */
	private static StatusReport refresh(Project aProject) {
		RefreshStatusReportCommandHandler handler = (RefreshStatusReportCommandHandler) CommandHandlerFactory.getInstance()
			.getHandler(RefreshStatusReportCommandHandler.COMMAND_ID);
		StatusReport report = aProject.getStatusReportInProgress();
		// The test fails here if refreshReport reports that the report was not refreshed.
		assertTrue(handler.refreshReport(report, false));
		return report;
	}

	@Test
	@DisplayName("a refresh stores the actual and target value and the deviation from the target")
	void deviation() {
		Project project = newProject("Deviation");
		KPNumeric kpi = newKPI(null, KPNumeric.class, "Budget", "riskBased");
		AssignedGoal goal = project.addAssignedGoalFor(kpi);
		rate(RiskItemStorage.getInstance(), project, kpi, 120.0, null);
		rate(GoalItemStorage.getInstance(), project, kpi, 100.0, null);

		StatusReportDetail detail = refresh(project).getDetail(goal);
		assertEquals(120.0, detail.getValue("currentActualValue"));
		assertEquals(100.0, detail.getValue("currentTargetValue"));
		// Actual 120 minus target 100 gives the deviation 20.
		assertEquals(20.0, detail.getValue("currentActualDeviation"));
	}

	@Test
	@DisplayName("a value entered for the holder is taken from its newest rating, whatever the order")
	void newestRating() {
		Project project = newProject("Newest");
		KPNumeric kpi = newKPI(null, KPNumeric.class, "Cost", "riskBased");
		AssignedGoal goal = project.addAssignedGoalFor(kpi);
		rate(RiskItemStorage.getInstance(), project, kpi, 20.0, new Revision(5));
		rate(RiskItemStorage.getInstance(), project, kpi, 10.0, new Revision(3));
		// Ratings are stored in the order 5, 3, 4. The expected 20 comes from revision 5, the
		// highest, so neither the later storing order nor the null value of revision 4 replaces
		// it.
		rate(RiskItemStorage.getInstance(), project, kpi, null, new Revision(4));

		assertEquals(20.0, refresh(project).getDetail(goal).getValue("currentActualValue"));
	}

	/**
	 * A project with two threats of risk class 2 (risk index 30) and a goal for a KPI counting the
	 * threats whose risk index rose: the first report is finished, then the index of the first
	 * threat rises to 40 and the second report is refreshed.
	 */
	private static AssignedGoal increasedRiskIndex() {
		POSProject project = (POSProject) newProject("Risky");
		for (String name : new String[] { "Rising", "Steady" }) {
			Risk risk = project.createRisk(name, null);
			risk.setValue("riskClass", 2);
			risk.setValue("riskIndex", 30.0);
		}
		StatusReport first = project.getStatusReportInProgress();
		AssignedGoal goal = project.addAssignedGoalFor(newKPI(null, KPNumeric.class, "Risks", "increasedRiskIndex"));
		// Commits the projects, risks and goal before the first report is tagged and marked
		// finished, and then commits that change too.
		PersistencyLayer.getKnowledgeBase().commit();
		first.setValue("tlTag", Tag.createTag("finishStatusReport"));
		first.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();

		// Only Rising goes from 30 to 40; Steady stays at 30, so exactly one threat has a higher
		// index than at the first report.
		project.getAllRiskItems("Risk").stream().filter(risk -> "Rising".equals(risk.getName())).findFirst().get()
			.setValue("riskIndex", 40.0);
		StatusReport second = StatusReportFactory.getInstance().createStatusReport(project);
		// The second report gets its own detail for the goal, which refresh then fills.
		StatusReportFactory.getInstance().createStatusReportDetail(second, goal);
		PersistencyLayer.getKnowledgeBase().commit();
		refresh(project);
		return goal;
	}

	@Test
	@DisplayName("threats whose risk index rose since the previous report are counted")
	void increasedRisks() {
		AssignedGoal goal = increasedRiskIndex();
		StatusReportDetail detail = ((POSProject) goal.getHolder()).getStatusReportInProgress().getDetail(goal);
		// One rising threat gives the actual value 1, and the target expected is 0.
		assertEquals(1.0, detail.getValue("currentActualValue"));
		assertEquals(0.0, detail.getValue("currentTargetValue"));
		assertEquals(50.0, detail.getValue("currentActualDeviation"));
	}

	@Test
	@DisplayName("calculating the previous value leaves the current values as they are")
	void previousValue() {
		AssignedGoal goal = increasedRiskIndex();
		AssignedGoalValueAccessor accessor =
			goal.getAccessor(((POSProject) goal.getHolder()).getStatusReportInProgress());
		// Uses the same accessor that holds the report's current values, with the option
		// "alwaysCalculate".
		IncreasedRiskIndexAssignedGoalValue<?> previous = new IncreasedRiskIndexAssignedGoalValue<>(
			AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE, accessor, "alwaysCalculate");
		previous.getValue();
		// After the previous value is calculated, the raw current actual value must still be the 1
		// that the refresh computed.
		assertEquals(1.0, ((AssignedGoalValueImpl<?>) accessor.getAssignedGoalValue(
			AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_VALUE)).getRawValue());
	}

	@Test
	@DisplayName("a KPI group's beacon is the worst of its KPIs' beacons, a manual beacon winning")
	void aggregatedBeacon() {
		Project project = newProject("Health");
		KPGroup group = newKPI(null, KPGroup.class, "Health", "aggregatedBeacon");
		AssignedGoal groupGoal = project.addAssignedGoalFor(group);
		StatusReport report = project.getStatusReportInProgress();
		StatusReportDetail manual = report.getDetail(
			project.addAssignedGoalFor(newKPI(group, KPQualitative.class, "Manual", "beacon")));
		// The Manual KPI carries both beacons: automatic 1 and manual 3.
		manual.setValue("currentActualBeaconAuto", 1.0);
		manual.setValue("currentActualBeaconManual", 3.0);
		report.getDetail(project.addAssignedGoalFor(newKPI(group, KPQualitative.class, "Auto", "beacon")))
			.setValue("currentActualBeaconAuto", 2.0);

		// If the manual 3 wins, the group sees 3 and 2, and the expected 2 is the worse of the
		// two, so a lower beacon counts as worse. If the automatic 1 had counted instead, the
		// worst would have been 1.
		assertEquals(2.0, refresh(project).getDetail(groupGoal).getValue("currentActualBeaconAuto"));
	}
}
