/*
 * Tests that the risk, issue and goal grids, the activity grid and the global activity grid list
 * the right objects, and that their "new" commands open rows at the expected place. Each test
 * opens a layout through grid(), which sets the model and calls getFormContext so that the rows
 * exist. It runs commands through run() against the grid's current model and reads the row just
 * opened with newRow(). It then calls createNewObjects and checks where the saved objects ended
 * up. PosStart must be started once before any test runs.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "risk-item grids with new buttons": a grid lists the risk items of its kind in the model's
 * subtree (or in the whole system), and its "new" buttons open a row for a new item at the place
 * that the selection gives, in the object that the new item will belong to.
 */
@DisplayName("Job: Risk-item grids with \"new\" buttons")
class RiskItemGridsJobTest {

	/**
	 * Runs once per class, because every test opens layouts and creates model objects that need
	 * the started application.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Gives one argument set per kind: the kind name, a factory that creates an item of that kind
	 * in a sub-element, the command ids for a new item and a new activity, and the reason key
	 * expected while nothing is selected. The kind name also builds the layout name ("Issue" gives
	 * "issueGrid") and is the key for getAllRiskItems.
	 */
	static Stream<Arguments> kinds() {
		BiFunction<POSSubElement, String, RiskItem> risk = (element, name) -> element.createRisk(name, null);
		// The issue and goal factories pass the current date and fixed extra arguments, because
		// only the name varies between the items of a test.
		BiFunction<POSSubElement, String, RiskItem> issue = (element, name) -> element.createIssue(new Date(), name, 1);
		BiFunction<POSSubElement, String, RiskItem> goal = (element, name) -> element.createGoal(new Date(), name);
		return Stream.of(
			Arguments.of("Risk", risk, GridRiskCreateHandler.COMMAND_ID, GridRiskActivityCreateHandler.COMMAND_ID, I18NConstants.NO_RISK_SELECTED),
			Arguments.of("Issue", issue, GridIssueCreateHandler.COMMAND_ID, GridIssueActivityCreateHandler.COMMAND_ID, I18NConstants.NO_ISSUE_SELECTED),
			Arguments.of("Goal", goal, GridGoalCreateHandler.COMMAND_ID, GridGoalActivityCreateHandler.COMMAND_ID, I18NConstants.NO_GOAL_SELECTED));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("kinds")
	@DisplayName("the grid lists the items of the subtree; new item after the selected one in the model, new activity at the end of the selected item")
	void newItemAndActivity(String kind, BiFunction<POSSubElement, String, RiskItem> create,
			String newItem, String newActivity, Object noItemSelected) {
		POSProject project = PosElements.project("Grid" + kind, 30);
		POSSubElement sub = PosElements.child(project, "Subproject", "Sub");
		RiskItem first = create.apply(sub, "First");
		RiskItem second = create.apply(sub, "Second");
		// Creates an item in the subproject of another project, so a grid of the first project
		// must still show exactly the two items "First" and "Second", not three.
		create.apply(PosElements.child(PosElements.project("Other" + kind, 30), "Subproject", "Sub"), "Elsewhere");
		GridComponent grid = grid(kind.toLowerCase() + "Grid", project);
		List<Object> rows = rowObjects(grid);
		assertEquals(2, rows.size());
		assertTrue(rows.containsAll(List.of(first, second)));

		AbstractCommandHandler activityCommand = (AbstractCommandHandler) grid.getCommandById(newActivity);
		// With no row selected, the activity command's executability rule is expected to be
		// disabled and to give the kind's own reason key.
		ExecutableState none = activityCommand.createExecutabilityRule().isExecutable(grid, project, Collections.emptyMap());
		assertTrue(none.isDisabled());
		assertEquals(noItemSelected, none.getI18NReasonKey());

		// The order of the two item rows is not asserted, so the test selects whichever item is
		// shown first and later checks the new activity against that same object.
		Object top = rows.get(0);
		grid.setSelected(top);
		assertTrue(activityCommand.createExecutabilityRule().isExecutable(grid, project, Collections.emptyMap()).isExecutable());
		assertTrue(run(activityCommand, grid).isSuccess());
		FormGroup activityRow = newRow(grid);
		// The two item rows take indexes 0 and 1, so an activity row appended at the end of the
		// selected item's rows lands at index 2.
		assertEquals(2, grid.getAllVisibleFormGroups().indexOf(activityRow), "appended at the end");

		// The new item row is expected at index 1, directly after the top item at index 0, rather
		// than at the end of the grid.
		assertTrue(run((AbstractCommandHandler) grid.getCommandById(newItem), grid).isSuccess());
		FormGroup itemRow = newRow(grid);
		assertEquals(1, grid.getAllVisibleFormGroups().indexOf(itemRow), "right after the selected item");

		// Saved, the new rows are a new item of the project and a new activity of the selected item.
		grid.createNewObjects();
		// After createNewObjects, the PROP_ATTRIBUTED value of a new row holds the object created
		// for it.
		RiskItem created = (RiskItem) itemRow.get(GridComponent.PROP_ATTRIBUTED);
		assertNotNull(created);
		assertTrue(project.getAllRiskItems(kind).contains(created));
		Object activity = activityRow.get(GridComponent.PROP_ATTRIBUTED);
		// The new activity must belong to the item that was selected when the activity command
		// ran, not to the project.
		assertTrue(activity instanceof Activity && ((ActivityHolder) top).getActivities().contains(activity));
	}

	@Test
	@DisplayName("the activity grid opens a new activity of the model after the selected one; the global grid lists the items of all projects")
	void activityAndGlobalGrids() {
		POSProject project = PosElements.project("ActivityGrid", 30);
		POSSubElement sub = PosElements.child(project, "Subproject", "Sub");
		Activity activity = sub.createActivity(new Date(), "Act");
		// The risk holds the activity, yet the activity grid is expected to show only the activity
		// as a row, never the risk.
		ActivityHolder risk = (ActivityHolder) sub.createRisk("Risk", null);
		risk.addActivity(activity);
		GridComponent grid = grid("activityGrid", project);
		assertEquals(List.of(activity), rowObjects(grid));

		grid.setSelected(activity);
		assertTrue(run((AbstractCommandHandler) grid.getCommandById(GridActivityCreateHandler.COMMAND_ID), grid).isSuccess());
		FormGroup row = newRow(grid);
		// The only existing row is at index 0, so a row opened after the selected activity takes
		// index 1.
		assertEquals(1, grid.getAllVisibleFormGroups().indexOf(row));
		grid.createNewObjects();
		assertTrue(project.getAllRiskItems("Activity").contains(row.get(GridComponent.PROP_ATTRIBUTED)));

		POSProject other = PosElements.project("ActivityGridOther", 30);
		Activity elsewhere = other.createActivity(new Date(), "Elsewhere");
		// The global grid starts without a model; after validateModel(null) and getFormContext,
		// the test expects its model to be the project root.
		GridComponent global = grid("globalActivityGrid", null);
		global.validateModel(null);
		global.getFormContext();
		assertSame(ProjectRoot.getInstance(), global.getModel());
		assertTrue(rowObjects(global).containsAll(List.of(activity, elsewhere)));
		// The root's subtree contains the risk, but the activity grid must still leave it out.
		assertFalse(rowObjects(global).contains(risk));
	}

	/** The grid of the given layout showing the given model. */
	private static GridComponent grid(String layout, Object model) {
		// Opens the layout by name and sets the model; the later getFormContext call makes the
		// grid build its rows before the test reads them.
		GridComponent grid = (GridComponent) LayoutStorage.open(layout);
		grid.setModel(model);
		// Shown: the grid builds its rows.
		grid.getFormContext();
		return grid;
	}

	private static HandlerResult run(AbstractCommandHandler command, GridComponent grid) {
		// Runs the command against the grid's current model with an empty argument map, as a click
		// on the button would.
		return command.handleCommand(null, grid, grid.getModel(), Collections.emptyMap());
	}

	private static List<Object> rowObjects(GridComponent grid) {
		// Maps only the visible rows, in their displayed order, to the objects they show; a new
		// row that has not been saved yet maps to no object.
		return grid.getAllVisibleFormGroups().stream().map(row -> row.get(GridComponent.PROP_ATTRIBUTED)).toList();
	}

	/** The row opened last for a new object. */
	private static FormGroup newRow(GridComponent grid) {
		// Iterator.next throws NoSuchElementException on an empty selection, so this helper relies
		// on the create command leaving the new row selected.
		return (FormGroup) grid.getSelectionModel().getSelection().iterator().next();
	}
}
