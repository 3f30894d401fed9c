/*
 * Checks the rows of the KPI job: a unit row, KPI rows that build a group with two KPIs below the
 * root category, a goal row for a project tree, curve and corridor rows and a risk rating row. A
 * second test checks a report edit row on a KPI goal. Each row goes through ExcelScriptRunner with
 * a shared GlobalVariableStore. The run helper stores every KPI under its name, and the tests
 * store projects, curves and risks by name, so later rows can name them as context or cell value.
 * Assertions then read the results through KPFactory, RiskItemStorage, the unit map and resources.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSProjectWithKPI;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurve;
import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPGroup;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.risk.base.kpi.KPSummable;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.risks.RiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.util.Resources;

/**
 * Job A5 "KPI setup and ratings": scripted rows create a unit, a KPI group with two KPIs, assign a
 * KPI to a project tree, give it a curve with a corridor and rate a risk of the project by it.
 */
@DisplayName("Job: KPI setup and ratings")
class KpiSetupJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once, before both tests, which then share the state of the running system.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("unit, group, KPIs by kind, goals on the whole tree, curve corridor and rating")
	void kpiSetup() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProjectWithKPI project = PosElements.project("A5 Bridge", 90);
		// The child "A5 Deck" lets the goal row, with "alle" set to "ja", be checked on the whole
		// tree and not only on its root.
		AbstractProjectElement deck = PosElements.child(project, "Subproject", "A5 Deck");
		store.setValue("A5 Bridge", project);

		// The unit is never put into the store, yet the "einheit" cell of a later KPI row still
		// finds it by its name "a5kg".
		Unit unit = (Unit) ExcelScriptRunner.run(store, CreateUnitTestHandler.class.getName(), null, "name", "a5kg", "position", "7",
			"format", "0.0", "de", "Kilogramm", "en", "kilogram");
		// Taken before the group row so the expected numbers can be built from it: the group gets
		// this number, and its KPIs append ".1" and ".2" in row order, so "4" would give "4.1" and
		// "4.2".
		String nextNr = KPFactory.guessNextKPNr(KPFactory.getRootCategory());
		KPGroup group = (KPGroup) run(store, "Root Category", "name", "A5 Group", "art", "Gruppe");
		// The context carries a trailing blank, yet mass still ends up below the group, as the
		// parent assertion shows.
		KPCategory mass = run(store, "A5 Group ", "name", "A5 Mass", "art", "quantitativ", "werte", "aggregierbar",
			"einheit", "a5kg", "chart", "kpiCurve", "konfiguration_aktueller_planwert", "class:StatusReportDetail");
		KPCategory count = run(store, "A5 Group", "name", "A5 Count", "art", "quantitativ", "werte", "manuell");
		// Repeats the name "A5 Mass" with another kind; the row returns the KPI already made,
		// which stays summable.
		KPCategory again = run(store, "A5 Group", "name", "A5 Mass", "art", "qualitativ");

		ExcelScriptRunner.run(store, CreateAssignedGoalTestHandler.class.getName(), "A5 Bridge", "kpi", "A5 Mass", "alle", "ja");
		// The curve is stored under its name so that the corridor row can take it as context.
		store.setValue("A5 Curve", ExcelScriptRunner.run(store, CreateApproachingCurveTestHandler.class.getName(), "A5 Mass",
			"name", "A5 Curve", "art", "monat"));
		ExcelScriptRunner.run(store, CreateApproachingCurveCorridorTestHandler.class.getName(), "A5 Curve",
			"von", "1", "bis", "3", "grün", "10", "rot", "20");
		// The risk is made directly on the project, not by a row, and stored so the rating row can
		// name it as context.
		RiskItem risk = project.createRisk("A5 Flood", "water");
		store.setValue("A5 Flood", risk);
		Object rated = ExcelScriptRunner.run(store, CreateRiskItemRatingTestHandler.class.getName(), "A5 Flood",
			"projekt", "A5 Bridge", "kpi", "A5 Mass", "wert", "12", "kommentar", "high water");

		// The unit row registers the unit in the map held by CreateKPITestHandler.UnitFormat,
		// under the unit's name.
		assertSame(unit, CreateKPITestHandler.UnitFormat.INSTANCE.getUnitMap().get("a5kg"));
		assertEquals("0.0", unit.getValue("formatSpec"));
		// The English text is found under "tl.unit.name." followed by the unit's name.
		assertEquals("kilogram", Resources.getInstance("en").getString(ResKey.legacy("tl.unit.name.a5kg")));

		assertSame(KPFactory.getRootCategory(), group.getParent());
		assertEquals(nextNr, group.getKPNr());
		assertTrue(mass instanceof KPSummable);
		assertSame(group, mass.getParent());
		assertEquals(nextNr + ".1", mass.getKPNr());
		assertSame(unit, mass.getValue("unit"));
		assertEquals("kpiCurve", mass.getValue("chartProvider"));
		// The cell "konfiguration_aktueller_planwert" lands in currentActualValueConfig, and the
		// potential config stays unset for this KPI.
		assertEquals("class:StatusReportDetail", mass.getValue("currentActualValueConfig"));
		assertNull(mass.getValue("currentPotentialValueConfig"));
		assertTrue(count instanceof KPNumeric && !(count instanceof KPSummable));
		assertEquals(nextNr + ".2", count.getKPNr());
		// The KPI row that gives no configuration ends up with this value as its potential config.
		assertEquals("class:StatusReportDetail;alwaysFromDetail", count.getValue("currentPotentialValueConfig"));
		assertSame(mass, again);

		assertEquals(1, project.getAssignedGoals((KPSummable) mass).size());
		// The child has its own goal because the goal row asked for the whole tree.
		assertEquals(1, ((AssignedGoalHolder) deck).getAssignedGoals((KPSummable) mass).size());

		ApproachingCurve curve = (ApproachingCurve) store.getValue("A5 Curve");
		assertEquals(List.of(curve), List.copyOf(((KPNumeric) mass).getCurves()));
		assertEquals(ApproachingCurve.DATE_TYPE.MONTH, curve.getDateType());
		// For the corridor row "von 1" to "bis 3", "von 1" maps to the start month itself and "bis
		// 3" to the first day three months later.
		ApproachingCurveCorridor corridor = curve.getCorridors().get(0);
		// The cells for green 10 and red 20 become the lower and upper yellow bounds.
		assertEquals(List.of(10.0, 20.0), List.of(corridor.getLowerBoundYellow(), corridor.getUpperBoundYellow()));
		// The months of the row count from the month in which the project starts.
		assertEquals(List.of(month(project, 0), month(project, 3)),
			List.of(corridor.getStartDate(project), corridor.getEndDate(project)));

		assertEquals("OK", rated);
		// Ratings are scanned for the one that belongs to this risk; orElseThrow fails the test if
		// the row made none.
		RiskItemRating rating = RiskItemStorage.getInstance().getRiskItemRatings(null).stream()
			.filter(r -> r.getRiskItem() == risk).findFirst().orElseThrow();
		assertSame(mass, rating.getKPI());
		assertSame(project, rating.getAssignedGoalHolder());
		assertEquals(12.0, rating.getValue());
		assertEquals("high water", ((DefaultRiskItemRating) rating).getComment());
		assertFalse(rating.isNoRiskItem());
	}

	@Test
	@DisplayName("the beacons and comment that an edit row sets on the goal of a KPI made by a row stay in the report")
	void goalBeaconByRow() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = PosElements.project("A5 Tower", 90);
		store.setValue("A5 Tower", project);
		// A KPI directly below the root category, made by the same helper so that its name is in
		// the store for the goal row.
		KPCategory height = run(store, "Root Category", "name", "A5 Height", "art", "quantitativ");
		ExcelScriptRunner.run(store, CreateAssignedGoalTestHandler.class.getName(), "A5 Tower", "kpi", "A5 Height", "alle", "nein");
		// The context names the project and the KPI joined by a semicolon. "rot" and "gelb" become
		// the red and yellow three-state beacons read below.
		ExcelScriptRunner.run(store, EditReportTestHandler.class.getName(), "A5 Tower;A5 Height", "kommentar", "too low",
			"ampel-aktuell", "rot", "ampel-prognose", "gelb");

		// The values are read through the accessor of the project's status report in progress.
		AssignedGoalValueAccessor values =
			project.getAssignedGoals((KPNumeric) height).get(0).getAccessor(project.getStatusReportInProgress());
		assertEquals(List.of("tl.beacon.three.red", "tl.beacon.three.yellow", "too low"), List.of(
			((FastListElement) values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL).getValue()).getName(),
			((FastListElement) values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL).getValue()).getName(),
			values.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_COMMENT).getValue()));
	}

	/** The first day of the month the given number of months after the month in which the given project starts. */
	private static Date month(POSProject project, int months) {
		// Truncates the start date to the first day of its month at midnight, then adds whole
		// months, and Calendar carries into the next year: a start on 20 November plus 3 gives 1
		// February.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(project.getStartDate());
		calendar.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1, 0, 0, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.add(Calendar.MONTH, months);
		return calendar.getTime();
	}

	/**
	 * Runs a KPI row and stores the result under the KPI's name, which lets later rows use "A5
	 * Group" or "A5 Mass" as context or cell; the cast fails if the row returns anything but a
	 * KPCategory.
	 */
	private static KPCategory run(GlobalVariableStore store, String context, String... cells) throws Exception {
		KPCategory kpi = (KPCategory) ExcelScriptRunner.run(store, CreateKPITestHandler.class.getName(), context, cells);
		store.setValue(kpi.getName(), kpi);
		return kpi;
	}
}
