/*
 * Plans a budget on the parent unit's planning screen for a cost unit that belongs to a child
 * unit. It applies the plan through "costTypePlanningApply" and checks where the value ends up.
 * The screen is set up in order: model, then the _costUnit selection, then edit mode, and only
 * then is the capacity type's row looked up through CostElements.row. The test checks the value at
 * the child with the cost unit, and at the parent with a null unit.
 */
package com.cyrarix.project.cost.layout.project.budget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "org-unit budget / capacity planning screen": a budget planned on a parent unit for a cost
 * unit of a child unit is stored at the child unit, and the parent's total includes it.
 */
@DisplayName("Job: Org-unit budget / capacity planning screen")
class OrgUnitBudgetPlanningJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before the test, which creates cost elements.
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("500 planned for a child unit's cost unit this year is stored at the child; five year columns")
	void planBudget() {
		CostType capacity = CostElements.numeric("Capacity J2", CostElements.unit("h-J2"));
		CostAwareOrgUnit parent = CostElements.orgUnit(null, "Parent J2");
		CostAwareOrgUnit child = CostElements.orgUnit(parent, "Child J2");
		CostUnitInternal unit = CostElements.costUnit(child, "CU J2");
		// Stores the new type, the units and the cost unit before the screen is opened on them.
		PersistencyLayer.getKnowledgeBase().commit();
		int year = DateUtil.getYearOfDate(new Date());
		Date yearEnd = CostElements.yearEnd(year);

		BudgetInputComponent screen = (BudgetInputComponent) LayoutStorage.open("orgUnitBudgetPlanning");
		screen.setModel(parent);
		// The unit is chosen before edit mode, the same order the cost-units test uses.
		screen.getFormContext().getField("_costUnit").setValue(List.of(unit));
		screen.setEditMode();
		FormGroup row = CostElements.row(screen, capacity);
		// The columns run from this year to four years on, so year + 4 exists and year + 5 does
		// not: five columns.
		assertNotNull(row.getMember("_costType" + (year + 4)));
		assertNull(row.getMember("_costType" + (year + 5)));
		// Entered as the integer 500; it is read back as 500.0 from the stored values.
		row.getField("_costType" + year).setValue(500);
		HandlerResult result = CommandHandlerUtil.handleCommand(
			CommandHandlerFactory.getInstance().getHandler("costTypePlanningApply"),
			DefaultDisplayContext.getDisplayContext(), screen, Map.of());

		assertTrue(result.isSuccess(), result::toString);
		// Stored at the child unit that owns the cost unit, even though it was planned on the
		// parent's screen.
		assertEquals(500.0, capacity.getValueAsDouble(child, unit, yearEnd));
		// The parent read with a null cost unit also gives 500, so the parent's total includes the
		// child's value.
		assertEquals(500.0, capacity.getValueAsDouble(parent, null, yearEnd));
	}
}
