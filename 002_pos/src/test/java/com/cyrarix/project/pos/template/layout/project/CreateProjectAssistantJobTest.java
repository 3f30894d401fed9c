/*
 * Drives the create-project assistant opened on a new org unit. Its second child holds the base
 * form, its third holds the optional form with the persons group, and its fifth is passed to the
 * create command handler. One test builds a template with dates relative to its base date, a
 * person placeholder, a milestone and a sub project, then checks the project made from it. The
 * other tests create a project without a template and try to create one without a name. The
 * helpers open the assistant, reach a step's form context and find a created project by name.
 */
package com.cyrarix.project.pos.template.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.element.meta.gui.MetaAttributeGUIHelper;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;
import com.cyrarix.project.pos.project.create.command.AssistantProjectCreateHandler;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.boundsec.assistent.AssistentComponent;

/**
 * Job "create-project assistant (with optional template)": the assistant opened on an org unit
 * creates a project of that unit from a chosen template, moved to the chosen base date and with the
 * chosen persons in place of the template's placeholders.
 */
@DisplayName("Job: create-project assistant (with optional template)")
class CreateProjectAssistantJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a project made from a template has every date moved by the base date's offset and the chosen person")
	void createFromTemplate() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Builders", "OrgUnit");
		// The template's base date is three days from now, and every template date below is given
		// relative to it.
		Date base = new Date(System.currentTimeMillis() + 3 * DAY);
		ProjectTemplateProject template = (ProjectTemplateProject) ProjectTemplateFactory.getInstance().getRootProjectTemplate()
			.createChild("House", ProjectTemplateFactory.PROJECT_NODE);
		template.setTemplateOwners(List.of(unit));
		template.setTemplateBaseDate(base);
		template.setStartDate(base);
		template.setEndDate(new Date(base.getTime() + 40 * DAY));
		// The Leader node is a person placeholder, used as the responsible person by both the
		// template and its sub project.
		StructuredElement leader = template.createChild("Leader", ProjectTemplateFactory.PERSON_NODE);
		template.setValue("responsible", leader);
		((ProjectTemplateMilestone) template.createChild("Roof", ProjectTemplateFactory.MILESTONE_NODE))
			.setDate(new Date(base.getTime() + 20 * DAY));
		ProjectTemplateAll garage = (ProjectTemplateAll) template.createChild("Garage", ProjectTemplateFactory.SUB_PROJECT_NODE);
		garage.setValue("responsible", leader);
		garage.setStartDate(new Date(base.getTime() + 30 * DAY));
		garage.setEndDate(new Date(base.getTime() + 35 * DAY));
		PersonContact builder = (PersonContact) ContactFactory.getInstance().createNewContact("Builder", "PersonContact");
		AssistentComponent assistant = assistant(unit);

		FormContext baseStep = form(assistant, 1);
		((SelectField) baseStep.getField(ProjectBaseAttributesComponent.FIELD_NAME_TEMPLATE)).setAsSingleSelection(template);
		// The chosen base date lies 10 days after the template's base date, so every date is
		// expected to move by 10 days.
		baseStep.getField(ProjectBaseAttributesComponent.FIELD_NAME_BASE_DATE).setValue(new Date(base.getTime() + 10 * DAY));
		baseStep.getField(MetaAttributeGUIHelper.getAttributeIDCreate(ProjectRoot.getGlobalMetaElement("Project").getPart("name")))
			.setValue("Smith house");
		// The first field of the persons group in step two stands for the template's placeholder
		// Leader and is given the chosen contact.
		FormField person = ((FormGroup) form(assistant, 2).getMember(ProjectOptionalAttributesComponent.GROUP_PERSONS)).getFields().next();
		((SelectField) person).setAsSingleSelection(builder);
		// The handler gets the assistant's fifth child as its component, null for the other
		// context arguments and an empty argument map.
		CommandHandlerFactory.getInstance().getHandler(AssistantProjectCreateHandler.COMMAND_ID).handleCommand(null, assistant.getChildList().get(4), null, Collections.emptyMap());

		POSProject project = project("Smith house");
		assertSame(unit, project.getValue("orgUnit"));
		// Leader is replaced by the chosen person.
		assertSame(builder, project.getValue("responsible"));
		assertEquals(new Date(base.getTime() + 10 * DAY), project.getStartDate());
		// The template end at base + 40 plus the 10-day shift gives base + 50; the Roof milestone
		// moves from base + 20 to base + 30.
		assertEquals(new Date(base.getTime() + 50 * DAY), project.getEndDate());
		assertEquals(new Date(base.getTime() + 30 * DAY), project.getMilestone("Roof").getDate());
		// The first child is the Garage sub project, whose start moves from base + 30 to base +
		// 40.
		assertEquals(new Date(base.getTime() + 40 * DAY), ((AbstractProjectElement) project.getChildren().get(0)).getStartDate());
		assertNotNull(project.getFinalReport());
		// Creation is expected to leave exactly one status report and a final report.
		assertEquals(1, project.getStatusReports().size());
	}

	@Test
	@DisplayName("without a template the project gets the name and dates entered")
	void createPlain() {
		POSOrgUnit unit = (POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Planners", "OrgUnit");
		Date start = new Date(System.currentTimeMillis() + 3 * DAY);
		AssistentComponent assistant = assistant(unit);
		FormContext baseStep = form(assistant, 1);
		baseStep.getField(MetaAttributeGUIHelper.getAttributeIDCreate(ProjectRoot.getGlobalMetaElement("Project").getPart("name")))
			.setValue("Plain plan");
		// Without a template, the dates come from the start and end fields.
		baseStep.getField("startDate").setValue(start);
		baseStep.getField("endDate").setValue(new Date(start.getTime() + 20 * DAY));

		HandlerResult result =
			CommandHandlerFactory.getInstance().getHandler(AssistantProjectCreateHandler.COMMAND_ID).handleCommand(null, assistant.getChildList().get(4), null, Collections.emptyMap());

		assertTrue(result.isSuccess(), result.toString());
		POSProject project = project("Plain plan");
		assertSame(unit, project.getValue("orgUnit"));
		assertEquals(start, project.getStartDate());
		assertEquals(new Date(start.getTime() + 20 * DAY), project.getEndDate());
	}

	@Test
	@DisplayName("without a name no project is made, and the failure says so")
	void createWithoutName() {
		AssistentComponent assistant = assistant((POSOrgUnit) OrgUnitFactory.getInstance().getRootOrgUnit().createChild("Nameless", "OrgUnit"));
		// Counted before the handler runs, so the later comparison shows that no project was
		// added.
		int projects = ProjectRoot.getInstance().getChildren().size();

		HandlerResult result =
			CommandHandlerFactory.getInstance().getHandler(AssistantProjectCreateHandler.COMMAND_ID).handleCommand(null, assistant.getChildList().get(4), null, Collections.emptyMap());

		assertFalse(result.isSuccess());
		// The failure carries an exception with exactly this message.
		assertEquals("The project could not be created.", result.getException().getMessage());
		assertEquals(projects, ProjectRoot.getInstance().getChildren().size());
	}

	private static POSProject project(String name) {
		return (POSProject) ProjectRoot.getInstance().getChildren().stream()
			.filter(child -> name.equals(child.getName())).findFirst().orElseThrow();
	}

	private static FormContext form(AssistentComponent assistant, int step) {
		// The step is a position among the assistant's children, and the cast needs that child to
		// be a form component.
		return ((FormComponent) assistant.getChildList().get(step)).getFormContext();
	}

	/** The assistant of the org unit's screen, opened on the given org unit. */
	private static AssistentComponent assistant(POSOrgUnit unit) {
		LayoutComponent screen = LayoutStorage.open("createProjectAssistant");
		// The model is set on the screen and again on its first dialog, before the dialog is
		// opened.
		screen.setModel(unit);
		AssistentComponent assistant = (AssistentComponent) screen.getDialogs().get(0);
		assistant.setModel(unit);
		assistant.openDialog();
		return assistant;
	}
}
