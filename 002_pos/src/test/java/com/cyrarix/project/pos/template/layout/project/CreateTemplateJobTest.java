package com.cyrarix.project.pos.template.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.provider.MetaLabelProvider;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelI18N;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.util.Resources;

/**
 * Job "create template from project": the form and its command mirror a project's structure and
 * milestones in a new project template.
 */
@DisplayName("Job: create template from project")
class CreateTemplateJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the template mirrors sub projects and milestones, holds person placeholders and the chosen milestone's date")
	void createTemplate() {
		POSProject project = PosElements.project("Model", 90);
		PosElements.child(project, "Subproject", "Part");
		Milestone kickoff = project.addNewMilestone(new Date(project.getStartDate().getTime() + 10 * DAY), "Kickoff");
		ProjectCreateTemplateComponent component = (ProjectCreateTemplateComponent) LayoutStorage.open("createProjectTemplate");
		component.setModel(project);
		FormContext form = component.getFormContext();
		((SelectField) form.getField(ProjectCreateTemplateComponent.FIELD_MILESTONES)).setAsSingleSelection(kickoff);
		form.getField(ProjectCreateTemplateComponent.FIELD_NAME).setValue("Model template");
		form.getField(ProjectCreateTemplateComponent.FIELD_DESC).setValue("Like the model");

		HandlerResult result = component.getCommandById(ProjectCreateTemplateCommandHandler.COMMAND).handleCommand(null, component, project, Collections.emptyMap());

		assertNull(result.getException());
		ProjectTemplateProject template = template("Model template");
		assertEquals(kickoff.getDate(), template.getTemplateBaseDate());
		assertEquals(project.getStartDate(), template.getStartDate());
		assertEquals(project.getEndDate(), template.getEndDate());
		assertEquals("Like the model", template.getValue("templateDescription"));
		List<String> children = new ArrayList<>();
		for (StructuredElement child : template.getChildren()) {
			children.add(child.getElementType() + ":" + child.getName());
		}
		StructuredElement part = template.getChildren().get(3);
		assertEquals(List.of("StartMilestone:" + project.getStartMilestone().getName(), "Milestone:Kickoff",
			"EndMilestone:" + project.getEndMilestone().getName(), "SubProject:Part"), children.subList(0, 4));
		assertEquals(Set.of("Person:" + responsible(project), "Person:" + responsible(project.getChildren().get(0))),
			new HashSet<>(children.subList(4, children.size())));
		assertEquals(responsible(project), ((StructuredElement) template.getValue("responsible")).getName());
		assertEquals(responsible(project.getChildren().get(0)), ((StructuredElement) part.getValue("responsible")).getName());
	}

	/** The name of the placeholder for the responsible of the given element: attribute and type. */
	private static String responsible(StructuredElement element) {
		TLClass type = (TLClass) element.tType();
		return Resources.getInstance().getString(TLModelI18N.getI18NKey(type, type.getPart("responsible")), "responsible")
			+ " (" + MetaLabelProvider.INSTANCE.getLabel(type) + ")";
	}

	private static ProjectTemplateProject template(String name) {
		for (StructuredElement template : ProjectTemplateFactory.getInstance().getRootProjectTemplate().getChildren()) {
			if (name.equals(template.getName())) {
				return (ProjectTemplateProject) template;
			}
		}
		throw new AssertionError("No template " + name);
	}

}
