/*
 * Runs the create-template job end to end: builds a project with a sub project, a kickoff
 * milestone and an activity whose responsible is a new contact, then opens the
 * createProjectTemplate layout on it. The test fills the milestone, name and description fields
 * and runs the component's create command on the project. It then finds the new template by name
 * below the root template. It checks the template's dates, description, child order and person
 * placeholders.
 */
package com.cyrarix.project.pos.template.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "create template from project": the form and its command mirror a project's structure and
 * milestones in a new project template.
 */
@DisplayName("Job: create template from project")
class CreateTemplateJobTest {

	/**
	 * Milliseconds in one day; the long literal keeps products such as 10 * DAY in long
	 * arithmetic.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/**
	 * JUnit needs this method static, since by default it makes a new test instance per test
	 * method.
	 */
	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the template mirrors sub projects and milestones, holds person placeholders and the chosen milestone's date")
	void createTemplate() {
		POSProject project = PosElements.project("Model", 90);
		PosElements.child(project, "Subproject", "Part");
		// Kickoff lies ten days after the start, so its date differs from the start and end
		// milestones and the base-date check below can tell which milestone was chosen.
		Milestone kickoff = project.addNewMilestone(new Date(project.getStartDate().getTime() + 10 * DAY), "Kickoff");
		// The activity's responsible is a real contact; in the template it has to come back as a
		// person placeholder rather than as that contact.
		project.createActivity(kickoff.getDate(), "Order").setValue("responsible",
			ContactFactory.getInstance().createNewContact("Buyer", "PersonContact"));
		// The cast ties the layout name to ProjectCreateTemplateComponent; the model is set before
		// the form context is fetched, so the fields read below belong to this project's form.
		ProjectCreateTemplateComponent component = (ProjectCreateTemplateComponent) LayoutStorage.open("createProjectTemplate");
		component.setModel(project);
		FormContext form = component.getFormContext();
		((SelectField) form.getField(ProjectCreateTemplateComponent.FIELD_MILESTONES)).setAsSingleSelection(kickoff);
		form.getField(ProjectCreateTemplateComponent.FIELD_NAME).setValue("Model template");
		form.getField(ProjectCreateTemplateComponent.FIELD_DESC).setValue("Like the model");

		// The command is looked up by its id on the component and run directly, with null as first
		// argument, the project as model and no arguments.
		HandlerResult result = component.getCommandById(ProjectCreateTemplateCommandHandler.COMMAND).handleCommand(null, component, project, Collections.emptyMap());

		// The result must carry no exception before the template is inspected.
		assertNull(result.getException());
		ProjectTemplateProject template = template("Model template");
		// The base date is the date of the milestone selected in the form, here start plus ten
		// days, not the project start.
		assertEquals(kickoff.getDate(), template.getTemplateBaseDate());
		assertEquals(project.getStartDate(), template.getStartDate());
		assertEquals(project.getEndDate(), template.getEndDate());
		assertEquals("Like the model", template.getValue("templateDescription"));
		List<String> children = new ArrayList<>();
		for (StructuredElement child : template.getChildren()) {
			children.add(child.getElementType() + ":" + child.getName());
		}
		// Indexes 3 and 4 follow the child order asserted below: the three milestones first, then
		// the activity, then the sub project.
		StructuredElement order = template.getChildren().get(3);
		StructuredElement part = template.getChildren().get(4);
		assertEquals(List.of("StartMilestone:" + project.getStartMilestone().getName(), "Milestone:Kickoff",
			"EndMilestone:" + project.getEndMilestone().getName(), "Activity:Order", "SubProject:Part",
			"Person:Verantwortlich (Maßnahme)"), children);
		// Only the mandatory responsible of the activity gets a placeholder, named by the texts of
		// the attribute and of the type.
		assertEquals("Verantwortlich (Maßnahme)", ((StructuredElement) order.getValue("responsible")).getName());
		// The sub project's copy gets no placeholder in responsible.
		assertNull(part.getValue("responsible"));
	}

	/**
	 * Linear search of the root template's direct children that returns the first one whose name
	 * matches; with several equal names the earliest wins.
	 */
	private static ProjectTemplateProject template(String name) {
		for (StructuredElement template : ProjectTemplateFactory.getInstance().getRootProjectTemplate().getChildren()) {
			if (name.equals(template.getName())) {
				return (ProjectTemplateProject) template;
			}
		}
		// Fails with the name instead of returning null, so a missing template shows up here and
		// not as a later NullPointerException.
		throw new AssertionError("No template " + name);
	}

}
