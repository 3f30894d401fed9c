/*
 * Risks and issues are tested by one parameterized test, each created through a factory method of
 * the project element. The test builds a subproject with a work package below it and a sibling
 * subproject beside it, and creates activities in each of them. It then opens the form named after
 * the kind in lower case and checks the activity options, the fixed-option filter and the
 * milestone tree. It applies twice: once with a valid choice and once with an activity owned by
 * another item. The activity test opens "activityForm" and checks that the milestone choice is
 * stored and shown again.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.activities.ActivityHolder;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "risk / issue / activity edit forms": the form of an item offers the activities of the whole
 * project element subtree and its milestones; applied, it stores the chosen activities and the
 * milestone, and refuses an activity that already belongs to another item of the same kind.
 */
@DisplayName("Job: Risk / issue / activity edit forms")
class RiskItemFormsJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	/**
	 * Each argument pairs the display name with the factory for that kind: createRisk(name, null)
	 * or createIssue(now, name, 1).
	 */
	static Stream<Arguments> kinds() {
		BiFunction<POSSubElement, String, RiskItem> risk = (element, name) -> element.createRisk(name, null);
		BiFunction<POSSubElement, String, RiskItem> issue = (element, name) -> element.createIssue(new Date(), name, 1);
		return Stream.of(
			Arguments.of("Risk", risk), Arguments.of("Issue", issue));
	}

	@ParameterizedTest(name = "{0}")
	@MethodSource("kinds")
	@DisplayName("the form offers the subtree's activities and milestones, stores both, and refuses another item's activity")
	void editItem(String kind, BiFunction<POSSubElement, String, RiskItem> create) {
		POSProject project = PosElements.project("Form" + kind, 30);
		POSSubElement sub = PosElements.child(project, "Subproject", "Sub");
		POSSubElement workpackage = PosElements.child(sub, "Workpackage", "Below");
		// Both items have the same kind, one on the subproject and one on the work package below
		// it.
		RiskItem item = create.apply(sub, "Item");
		RiskItem otherItem = create.apply(workpackage, "Other item");
		// own belongs to the item, free to no item, taken to the other item, and outside lies in
		// the sibling subtree.
		Activity own = sub.createActivity(new Date(), "Own");
		((ActivityHolder) item).addActivity(own);
		Activity free = workpackage.createActivity(new Date(), "Free");
		Activity taken = workpackage.createActivity(new Date(), "Taken");
		((ActivityHolder) otherItem).addActivity(taken);
		Activity outside = PosElements.<POSSubElement> child(project, "Subproject", "Beside").createActivity(new Date(), "Outside");

		// "Risk" opens "riskForm" and "Issue" opens "issueForm".
		EditAttributedComponent form = form(kind.toLowerCase() + "Form", item);
		FormContext context = form.getFormContext();
		SelectField activities = (SelectField) context.getMember("activitytable");
		// The options cover the subproject and the work package below it, but not the sibling
		// subproject.
		assertTrue(activities.getOptions().containsAll(List.of(own, free, taken)));
		assertFalse(activities.getOptions().contains(outside));
		// Activities of another item of the same kind can't be changed in this form.
		AcitivtyFixedOptionFilter fixed = new AcitivtyFixedOptionFilter(item, activities.getSelection());
		assertTrue(fixed.accept(taken));
		assertFalse(fixed.accept(free));
		assertFalse(fixed.accept(own));
		SelectField milestone = (SelectField) context.getMember("milestone");
		Milestone end = project.getEndMilestone();
		@SuppressWarnings("unchecked")
		TreeUIModel<Object> milestones = (TreeUIModel<Object>) milestone.getOptionsAsTree().getBaseModel();
		// The project's end milestone must be a child of the project in the milestone option tree.
		assertTrue(milestones.getChildren(project).contains(end));

		// A copy of the current selection, which holds own, so that it can be extended by free now
		// and by taken later.
		List<Object> chosen = new ArrayList<>(activities.getSelection());
		chosen.add(free);
		activities.setAsSelection(chosen);
		milestone.setAsSingleSelection(end);
		HandlerResult stored = apply(form, item);
		// Success is judged by the absence of an exception in the result.
		assertNull(stored.getException());
		assertTrue(((ActivityHolder) item).getActivities().containsAll(Set.of(own, free)));
		assertSame(end, item.getValue("milestone"));

		// Adding another item's activity makes the second apply fail with a message naming it, and
		// the item must not have gained it.
		chosen.add(taken);
		activities.setAsSelection(chosen);
		HandlerResult refused = apply(form, item);
		assertNotNull(refused.getException());
		assertTrue(refused.getException().getMessage().startsWith("The activity Taken belongs to another "), refused.getException()::getMessage);
		assertFalse(((ActivityHolder) item).getActivities().contains(taken));
	}

	@Test
	@DisplayName("the activity form has a milestone field of the project whose choice is stored")
	void editActivity() {
		POSProject project = PosElements.project("FormActivity", 30);
		Activity activity = PosElements.<POSSubElement> child(project, "Subproject", "Sub").createActivity(new Date(), "Act");
		EditAttributedComponent form = form("activityForm", activity);
		SelectField milestone = (SelectField) form.getFormContext().getMember("milestone");
		Milestone start = project.getStartMilestone();
		// The project itself is the root of the activity form's milestone option tree.
		assertSame(project, milestone.getOptionsAsTree().getBaseModel().getRoot());

		milestone.setAsSingleSelection(start);
		assertNull(apply(form, activity).getException());
		assertSame(start, activity.getValue("milestone"));
		// Opened again, the form shows the stored milestone.
		assertSame(start, ((SelectField) form("activityForm", activity).getFormContext().getMember("milestone")).getSingleSelection());
	}

	/**
	 * A fresh form is opened for each call, so reopening shows what was stored, not leftover form
	 * state.
	 */
	private static EditAttributedComponent form(String layout, RiskItem model) {
		EditAttributedComponent form = (EditAttributedComponent) LayoutStorage.open(layout);
		form.setModel(model);
		return form;
	}

	/**
	 * The apply command is taken from the form's config and run without a display context, with
	 * the model as target and no arguments.
	 */
	private static HandlerResult apply(EditAttributedComponent form, RiskItem model) {
		return CommandHandlerFactory.getInstance().getHandler(((EditComponent.Config) form.getConfig()).getApplyCommand())
			.handleCommand(null, form, model, Collections.emptyMap());
	}
}
