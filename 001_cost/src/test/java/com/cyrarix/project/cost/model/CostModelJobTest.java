/*
 * Checks how cost types compute their values for a project from values stored per cost unit and
 * year-end date. A numeric type sums over the cost units when no unit is given. A summable type
 * adds its children and subtracts those marked as returns. A calculated type scales its used type
 * by a cost unit attribute. Further tests check that a changed value is read again after the
 * project is committed, and that deleting an org unit with cost units is vetoed. Each test builds
 * its own elements under unique names.
 */
package com.cyrarix.project.cost.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.orgUnit.I18NConstants;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "cost model, factories and calculations": numeric, summable and calculated cost types give
 * their values for a project from the values stored per cost unit and year.
 */
@DisplayName("Job: Cost model, factories and calculations")
class CostModelJobTest {

	/**
	 * 2031 lies inside the 2030 to 2032 range of every project built here.
	 */
	private static final int YEAR = 2031;

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, ahead of every element the tests create.
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("numeric sums over the cost units, summable subtracts returns, calculated multiplies by the unit's rate")
	void calculations() {
		Unit euro = CostElements.unit("EUR-J10");
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J10");
		CostUnitInternal a = CostElements.costUnit(org, "CU A J10");
		CostUnitInternal b = CostElements.costUnit(org, "CU B J10");
		a.setHourlyRate(2.0);
		CostAwareProject project = CostElements.project("Project J10", 2030, 2032, List.of(a, b));
		CostTypeSummable total = CostElements.costType(null, "CostTypeSummable", "Total J10", euro);
		CostType expense = CostElements.costType(total, "CostTypeNumeric", "Expense J10", euro);
		CostType returns = CostElements.costType(total, "CostTypeNumeric", "Returns J10", euro);
		// The returns effort type makes the summable parent subtract this child rather than add
		// it.
		returns.setEffortType(Set.of(FastListElement.getElementByName("tl.effort.type.returns")));
		total.setChildCostTypes(List.of(expense, returns));
		CostTypeCalculated rated = CostElements.costType(null, "CostTypeCalculated", "Rated J10", euro);
		rated.setUsedCostType(expense);
		// The calculation value is the cost unit's hourly rate attribute, so rated gives expense
		// multiplied by the rate of the cost unit asked for.
		rated.setCalculationValue(CostUnitsFactory.getInstance().getHourlyRateCostUnitAllAttr());
		expense.setValue(project, a, CostElements.yearEnd(YEAR), 100.0);
		expense.setValue(project, b, CostElements.yearEnd(YEAR), 50.0);
		returns.setValue(project, a, CostElements.yearEnd(YEAR), 30.0);

		// A null cost unit sums over the project's units: 100 on a plus 50 on b gives 150.
		assertEquals(150.0, expense.getValueAsDouble(project, null, CostElements.yearEnd(YEAR)));
		// For unit a, the expense of 100 minus the returns of 30 gives 70.
		assertEquals(70.0, ((CostType) total).getValueAsDouble(project, a, CostElements.yearEnd(YEAR)));
		// Unit a has rate 2.0, so its expense of 100 gives 200; unit b has no rate set and is not
		// asked for.
		assertEquals(200.0, ((CostType) rated).getValueAsDouble(project, a, CostElements.yearEnd(YEAR)));
		// The cache keeps a's own stored 100, not the sum of 150 over both units.
		assertEquals(100.0, CostTypeValueCache.getInstance().getValue(expense, project, a, CostElements.yearEnd(YEAR)));
	}

	@Test
	@DisplayName("a calculated type over a summable type uses the summable's child sum")
	void calculatedOverSummable() {
		Unit euro = CostElements.unit("EUR-J10s");
		CostUnitInternal unit = CostElements.costUnit(CostElements.orgUnit(null, "Org J10s"), "CU J10s");
		CostAwareProject project = CostElements.project("Project J10s", 2030, 2032, List.of(unit));
		CostTypeSummable total = CostElements.costType(null, "CostTypeSummable", "Total J10s", euro);
		CostType part = CostElements.costType(total, "CostTypeNumeric", "Part J10s", euro);
		total.setChildCostTypes(List.of(part));
		CostTypeCalculated doubled = CostElements.costType(null, "CostTypeCalculated", "Doubled J10s", euro);
		// No calculation value is set on doubled, and the asserted result is its used summable's
		// child sum of 40, unchanged.
		doubled.setUsedCostType(total);
		part.setValue(project, unit, CostElements.yearEnd(YEAR), 40.0);

		assertEquals(40.0, ((CostType) doubled).getValueAsDouble(project, unit, CostElements.yearEnd(YEAR)));
	}

	@Test
	@DisplayName("a value changed after it was read is read anew once the changed project is committed")
	void cacheFollowsCommit() {
		CostType type = CostElements.numeric("Numeric J10c", CostElements.unit("EUR-J10c"));
		CostUnitInternal unit = CostElements.costUnit(CostElements.orgUnit(null, "Org J10c"), "CU J10c");
		CostAwareProject project = CostElements.project("Project J10c", 2030, 2032, List.of(unit));
		// Committing first means the project exists before any value is set on it.
		PersistencyLayer.getKnowledgeBase().commit();
		type.setValue(project, unit, CostElements.yearEnd(YEAR), 100.0);
		assertEquals(100.0, type.getValueAsDouble(project, unit, CostElements.yearEnd(YEAR)));

		type.setValue(project, unit, CostElements.yearEnd(YEAR), 120.0);
		// The project is touched so that the following commit counts it as changed; the display
		// name ties the fresh read of 120 to that commit.
		project.touch();
		PersistencyLayer.getKnowledgeBase().commit();

		assertEquals(120.0, type.getValueAsDouble(project, unit, CostElements.yearEnd(YEAR)));
	}

	@Test
	@DisplayName("an org unit can't be deleted while it has cost units, and names the projects using them")
	void orgUnitDeleteVeto() {
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J10v");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J10v");
		// An org unit with a cost unit but no project gives the plain cost-units veto.
		assertEquals(Optional.of(I18NConstants.NOT_ALLOWED_COST_UNITS), org.tDeleteVeto());

		CostElements.project("Project J10v", 2030, 2032, List.of(unit));

		// Once a project uses the cost unit, the veto changes to the key that also names projects.
		assertEquals(Optional.of(I18NConstants.NOT_ALLOWED_COST_UNITS_AND_PROJECTS), org.tDeleteVeto());
	}
}
