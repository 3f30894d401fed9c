/*
 * Checks the project cost planning screen from end to end. The screen is opened from its stored
 * layout and bound to a project. A cost unit is chosen through the form's cost unit field, the
 * screen is switched to edit mode, a year cell of a row is filled and the apply command is run.
 * The test then reads the stored value from the cost value cache and the derived cells of the row
 * and its parent. The static helpers share no state. Each test builds its own unit, cost types,
 * org unit, cost unit and project under names unique to that test, so values stored by other tests
 * don't mix in.
 */
package com.cyrarix.project.cost.layout.project.budget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.unit.Unit;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.toolbar.ToolBar;
import com.cyrarix.layout.toolbar.ToolBarGroup;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.layout.model.CostTypePlanningComponent;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.model.util.CostTypeValueCache;
import com.cyrarix.project.cost.project.CostAwareProject;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.CommandHandlerUtil;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "project cost planning screen": a value entered for the selected cost unit and a year is
 * stored for the project; the row shows its total, the summable parent the sum of its children.
 */
@DisplayName("Job: Project cost planning screen")
class ProjectCostPlanningJobTest {

	@BeforeAll
	static void start() throws Exception {
		// Runs once before any test, ahead of every element the tests create.
		CostStart.ensureStarted();
	}

	/** The planning screen of the given project, opened from its layout. */
	static ProjectBudgetInputComponent screen(CostAwareProject project) {
		// The cast holds only while the layout stored under this key has a
		// ProjectBudgetInputComponent as its root; any other root fails here with a
		// ClassCastException.
		ProjectBudgetInputComponent screen = (ProjectBudgetInputComponent) LayoutStorage.open("projectCostPlanning");
		// The project becomes the screen's model, and the rows and year cells are built from it.
		screen.setModel(project);
		return screen;
	}

	/** The views of the tool bar's cost unit group (read by reflection: the stand-in's tool bar has no reader). */
	static List<?> costUnitDisplay(ProjectBudgetInputComponent screen) throws ReflectiveOperationException {
		// Reads the tool bar's private group map and the group's private view list by field name,
		// so renaming either field in the library makes this throw NoSuchFieldException.
		Field groups = ToolBar.class.getDeclaredField("_groups");
		groups.setAccessible(true);
		// If the tool bar has no cost unit group, the map gives null, and the instance field read
		// below then throws a NullPointerException.
		Object group = ((Map<?, ?>) groups.get(screen.getToolBar())).get(CostTypePlanningComponent.COST_UNIT_GROUP);
		Field views = ToolBarGroup.class.getDeclaredField("_views");
		views.setAccessible(true);
		return (List<?>) views.get(group);
	}

	/**
	 * Runs the apply handler with the default display context, the screen as component and no
	 * arguments, and returns its result for the caller to check with isSuccess.
	 */
	static HandlerResult apply(ProjectBudgetInputComponent screen) {
		return CommandHandlerUtil.handleCommand(
			CommandHandlerFactory.getInstance().getHandler("costTypePlanningApply"),
			DefaultDisplayContext.getDisplayContext(), screen, Map.of());
	}

	@Test
	@DisplayName("the cost unit is chosen in the tool bar; a value planned for it and a year is stored; row total and parent sum show it")
	void planValue() throws Exception {
		// Sets up a summable total with material as its only child, a project running 2030 to 2032
		// with one cost unit, and 200 already stored for 2030, so the row total after entering
		// 2031 is 200 + 1000 = 1200.
		Unit euro = CostElements.unit("EUR-J1");
		CostType total = CostElements.costType(null, "CostTypeSummable", "Total J1", euro);
		CostType material = CostElements.costType(total, "CostTypeNumeric", "Material J1", euro);
		total.setValue("childCostTypes", List.of(material));
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J1");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J1");
		CostAwareProject project = CostElements.project("Planned J1", 2030, 2032, List.of(unit));
		material.setValue(project, unit, CostElements.yearEnd(2030), 200.0);

		ProjectBudgetInputComponent screen = screen(project);
		// With no cost unit selected, the executability rule of the edit command refuses.
		assertFalse(editable(screen), "editing needs a selected cost unit");
		// The field is selected, cleared and selected again, so the cost unit group of the tool
		// bar is rebuilt several times; the size check below shows that each rebuild replaces the
		// label and choice rather than adding to them.
		screen.getFormContext().getField("_costUnit").setValue(List.of(unit));
		screen.getFormContext().getField("_costUnit").setValue(List.of());
		screen.getFormContext().getField("_costUnit").setValue(List.of(unit));
		assertEquals(2, costUnitDisplay(screen).size(), "each rebuild shows the cost unit label and choice anew, once");
		assertTrue(editable(screen));
		screen.setEditMode();
		// Cell fields are named "_costType" followed by the year, and 2031 lies inside the
		// project's range of 2030 to 2032.
		FormField cell = CostElements.row(screen, material).getField("_costType2031");
		assertFalse(cell.isImmutable());
		// The value is entered as an int, and the cache assertion below expects it stored as the
		// double 1000.0 at the end of 2031.
		cell.setValue(1000);
		HandlerResult result = apply(screen);

		assertTrue(result.isSuccess(), result::toString);
		assertEquals(1000.0,
			CostTypeValueCache.getInstance().getValue(material, project, unit, CostElements.yearEnd(2031)));
		// The row sum adds the 200 stored for 2030 to the 1000 just applied for 2031.
		assertEquals(1200.0, ((Number) CostElements.row(screen, material).getField("_costSum").getValue()).doubleValue());
		// The parent's 2031 cell equals the sum of its children; material is the only child, so
		// the sum is 1000.
		assertEquals(1000.0, ((Number) CostElements.row(screen, total).getField("_costType2031").getValue()).doubleValue());
		assertTrue(CostElements.row(screen, total).getField("_costType2031").isImmutable(), "a sum with child values is not edited");
	}

	@Test
	@DisplayName("a planned value is a whole number: a fraction is refused, a whole number beyond the int range is not")
	void wholeNumbers() {
		// Each planned value must be a whole number. 12.5 fails the cell's check, while 3.0E9
		// passes even though it lies above Integer.MAX_VALUE (2147483647), so the check does not
		// limit values to the int range.
		Unit euro = CostElements.unit("EUR-J1w");
		CostType material = CostElements.numeric("Material J1w", euro);
		CostAwareOrgUnit org = CostElements.orgUnit(null, "Org J1w");
		CostUnitInternal unit = CostElements.costUnit(org, "CU J1w");
		ProjectBudgetInputComponent screen = screen(CostElements.project("Planned J1w", 2030, 2030, List.of(unit)));
		screen.getFormContext().getField("_costUnit").setValue(List.of(unit));
		screen.setEditMode();
		FormField cell = CostElements.row(screen, material).getField("_costType2030");

		cell.setValue(12.5);
		assertFalse(cell.check());
		cell.setValue(3.0E9);
		assertTrue(cell.check(), cell::getError);
	}

	private static boolean editable(ProjectBudgetInputComponent screen) {
		// Editability is read from the executability rule of the edit-switch handler for the
		// screen and its current model, without running the command.
		return ((AbstractCommandHandler) CommandHandlerFactory.getInstance().getHandler("costTypePlanningSwitchEditCommand"))
			.createExecutabilityRule().isExecutable(screen, screen.getModel(), Map.of()).isExecutable();
	}
}
