/*
 * Checks the helpers that reports call. CostTypeHelper gives, for a cost type and a list of org
 * units within a date range, per-year lists of the org unit's own planned value and of each
 * project's value over the org unit's cost units. ProjectCostUtil sums a project's values of every
 * cost type in a category. The helper results are keyed by date and converted to year numbers by
 * byYear before they are compared.
 */
package com.cyrarix.project.cost.model.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.ProjectCostUtil;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

/**
 * Job "cost queries / helpers callable by reports": the helper sums the planned values of an org
 * unit's cost units per year, for the unit itself and per project; the cost utility sums a
 * project's values of the cost types of a category.
 */
@DisplayName("Job: Cost queries / helpers callable by reports")
class CostTypeHelperJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, ahead of every element the tests create.
		CostStart.ensureStarted();
	}

	/**
	 * Re-keys a date map by year number. If two dates fall in one year, the first value is kept;
	 * the LinkedHashMap keeps the order of the source map.
	 */
	private static <V> Map<Integer, V> byYear(Map<Date, V> values) {
		return values.entrySet().stream().collect(Collectors.toMap(
			entry -> DateUtil.getYearOfDate(entry.getKey()), Map.Entry::getValue, (a, b) -> a, LinkedHashMap::new));
	}

	@Test
	@DisplayName("per-year sums of the org unit's plan and of each project using its cost units")
	void orgUnitAndProjectValues() {
		Unit euro = CostElements.unit("EUR-J12");
		CostType type = CostElements.numeric("Numeric J12", euro);
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J12");
		CostUnitInternal a = CostElements.costUnit(org, "CU A J12");
		CostUnitInternal b = CostElements.costUnit(org, "CU B J12");
		CostAwareProject first = CostElements.project("First J12", 2031, 2032, List.of(a, b));
		CostAwareProject second = CostElements.project("Second J12", 2031, 2032, List.of(b));
		// The first project stores 100 on a and 20 on b for 2031, and 10 on a for 2032. The second
		// stores 50 on b for 2031. Values set on the org unit itself form its own plan, which is
		// 300 + 200 = 500 for 2031.
		type.setValue(first, a, CostElements.yearEnd(2031), 100.0);
		type.setValue(first, b, CostElements.yearEnd(2031), 20.0);
		type.setValue(second, b, CostElements.yearEnd(2031), 50.0);
		type.setValue(first, a, CostElements.yearEnd(2032), 10.0);
		type.setValue(org, a, CostElements.yearEnd(2031), 300.0);
		type.setValue(org, b, CostElements.yearEnd(2031), 200.0);
		List<POSOrgUnit> orgs = List.of(org);
		// The range runs from the end of 2031 to the end of 2033. No value exists for 2033, so
		// only 2031 and 2032 appear.
		Date from = CostElements.yearEnd(2031);
		Date to = CostElements.yearEnd(2033);

		Map<Integer, List<CostTypeHelper.ProjectValue>> projects =
			byYear(CostTypeHelper.getInstance().getProjectValues4OrgUnit(type, orgs, from, to));
		Map<Integer, List<CostTypeHelper.CostTypeValue>> plan =
			byYear(CostTypeHelper.getInstance().getCostTypeValues(type, orgs, from, to));

		assertEquals(Set.of(2031, 2032), projects.keySet());
		// Per project and year, the values of all its cost units are added: 100 + 20 = 120 for the
		// first project. The second's 50 comes only from unit b.
		assertEquals(Map.of("First J12", 120.0, "Second J12", 50.0), projects.get(2031).stream()
			.collect(Collectors.toMap(value -> value.element.getName(), value -> value.value.getValue())));
		// In 2032 only the first project has a value, so only it is listed.
		assertEquals(List.of("First J12"), projects.get(2032).stream().map(value -> value.element.getName()).collect(Collectors.toList()));
		assertEquals(Set.of(2031), plan.keySet());
		// The org unit's plan appears only for 2031, and its only entry sums both units to 500.
		assertEquals(500.0, plan.get(2031).get(0).value.getValue());
	}

	@Test
	@DisplayName("the cost of a category sums the project's years of all cost types of that category")
	void categorySum() {
		Unit euro = CostElements.unit("EUR-J12c");
		FastListElement travel = FastListElement.getElementByName("tl.cost.category.travelJ12");
		CostType flights = CostElements.numeric("Flights J12", euro);
		CostType hotels = CostElements.numeric("Hotels J12", euro);
		CostType other = CostElements.numeric("Other J12", euro);
		// Flights and hotels belong to the travel category; other does not, so its 7 is not
		// counted.
		flights.setCostCategory(List.of(travel));
		hotels.setCostCategory(List.of(travel));
		CostUnitInternal unit = CostElements.costUnit(CostElements.orgUnit(null, "Org J12c"), "CU J12c");
		CostAwareProject project = CostElements.project("Project J12c", 2031, 2032, List.of(unit));
		flights.setValue(project, unit, CostElements.yearEnd(2031), 100.0);
		flights.setValue(project, unit, CostElements.yearEnd(2032), 10.0);
		hotels.setValue(project, unit, CostElements.yearEnd(2032), 5.0);
		// 2034 lies outside the project's years of 2031 to 2032, so this 1000 is not counted.
		hotels.setValue(project, unit, CostElements.yearEnd(2034), 1000.0);
		other.setValue(project, unit, CostElements.yearEnd(2031), 7.0);

		// The sum is 100 + 10 from flights and 5 from hotels, which gives 115, with no cost unit
		// given.
		assertEquals(115.0, ProjectCostUtil.getValue(project, null, travel).doubleValue());
	}
}
