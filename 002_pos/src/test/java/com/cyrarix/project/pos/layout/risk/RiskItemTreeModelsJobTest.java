/*
 * Tests the tree layouts for risks, issues, goals and activities by querying the TreeUIModel and
 * the tree builder directly. An item created in a subproject is expected as a direct child of the
 * project, and its activities as children of the item. Items outside the model's subtree keep
 * their own element as model and have no parents in the tree. tree() only opens the layout and
 * sets the model; each test then reads the tree data.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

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

import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;

/**
 * Job "risk/issue/goal/activity tree models": a tree shows the risk items of the model's whole
 * subtree flat below the model and their activities below each item.
 */
@DisplayName("Job: Risk/issue/goal/activity tree models")
class RiskItemTreeModelsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Gives one argument set per tree: its layout name and a factory for an item of the matching
	 * kind. The factory result is cast to ActivityHolder so that the test can attach an activity
	 * to it.
	 */
	static Stream<Arguments> builders() {
		BiFunction<POSSubElement, String, ActivityHolder> risk = (element, name) -> (ActivityHolder) element.createRisk(name, null);
		BiFunction<POSSubElement, String, ActivityHolder> issue = (element, name) -> (ActivityHolder) element.createIssue(new Date(), name, 1);
		BiFunction<POSSubElement, String, ActivityHolder> goal = (element, name) -> (ActivityHolder) element.createGoal(new Date(), name);
		return Stream.of(Arguments.of("riskTree", risk), Arguments.of("issueTree", issue), Arguments.of("goalTree", goal));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("builders")
	@DisplayName("an item of a subproject hangs flat below the project, its activity below it; an outside item keeps its own element")
	void itemsBelowTheModel(String layout, BiFunction<POSSubElement, String, ActivityHolder> create) {
		POSProject project = PosElements.project("Tree" + layout, 30);
		POSSubElement sub = PosElements.child(project, "Subproject", "Sub");
		ActivityHolder item = create.apply(sub, "Item");
		Activity activity = sub.createActivity(new Date(), "Act");
		item.addActivity(activity);
		// Puts a second item into another project, so the tree must treat it as outside its model.
		POSSubElement other = PosElements.child(PosElements.project("Other" + layout, 30), "Subproject", "Elsewhere");
		ActivityHolder outside = create.apply(other, "Outside");
		TreeComponent tree = tree(layout, project);
		@SuppressWarnings("unchecked")
		TreeUIModel<Object> model = tree.getTreeData().getTreeModel();

		// The subproject "Sub" does not appear; its item hangs directly below the project, so the
		// list has that one item.
		assertEquals(List.of(item), model.getChildren(project));
		assertEquals(List.of(activity), model.getChildren(item));
		assertSame(item, model.getParent(activity));
		assertSame(project, model.getParent(item));
		// The model found for the activity node is the tree's model, the project, not the
		// subproject where the activity was created.
		assertSame(project, tree.getBuilder().retrieveModelFromNode(tree, activity));
		// For an item outside the tree's model, the builder returns the item's own element,
		// "Elsewhere".
		assertSame(other, tree.getBuilder().retrieveModelFromNode(tree, outside));
		// The outside item has no ancestors in this tree, so its parent list is empty.
		assertEquals(List.of(), tree.getBuilder().getParents(tree, outside));
	}

	@Test
	@DisplayName("the global goal tree lists every goal below the root; the activity tree the activities of a project's subtree")
	void globalGoalsAndActivities() {
		POSProject first = PosElements.project("GlobalGoals1", 30);
		POSSubElement sub = PosElements.child(first, "Subproject", "Sub");
		ActivityHolder goal = (ActivityHolder) sub.createGoal(new Date(), "First goal");
		Activity activity = sub.createActivity(new Date(), "Act");
		goal.addActivity(activity);
		POSProject second = PosElements.project("GlobalGoals2", 30);
		// This goal is created directly on the second project, not on a subproject, to show that
		// the global tree covers items at any level.
		Object otherGoal = second.createGoal(new Date(), "Second goal");
		TreeComponent goals = tree("globalGoalTree", ProjectRoot.getInstance());
		@SuppressWarnings("unchecked")
		TreeUIModel<Object> goalTree = goals.getTreeData().getTreeModel();

		// The global goal tree is expected to support a null model.
		assertTrue(goals.getBuilder().supportsModel(null, goals));
		assertTrue(goalTree.getChildren(ProjectRoot.getInstance()).containsAll(List.of(goal, otherGoal)));
		assertEquals(List.of(activity), goalTree.getChildren(goal));
		// Even a goal of another project hangs directly below the root, so its parent is the root
		// instance.
		assertSame(ProjectRoot.getInstance(), goalTree.getParent(otherGoal));
		assertSame(goal, goalTree.getParent(activity));

		TreeComponent activities = tree("activityTree", first);
		// The activity tree is expected to accept a project sub-element but to reject a goal.
		assertTrue(activities.getBuilder().supportsModel(sub, activities));
		assertFalse(activities.getBuilder().supportsModel(goal, activities));
		// The children of "first" are the activity created in its subproject; the goal that holds
		// that activity does not show up as a node.
		assertEquals(List.of(activity), activities.getTreeData().getTreeModel().getChildren(first));
		assertSame(first, activities.getBuilder().retrieveModelFromNode(activities, activity));
	}

	private static TreeComponent tree(String layout, Object model) {
		TreeComponent tree = (TreeComponent) LayoutStorage.open(layout);
		tree.setModel(model);
		return tree;
	}
}
