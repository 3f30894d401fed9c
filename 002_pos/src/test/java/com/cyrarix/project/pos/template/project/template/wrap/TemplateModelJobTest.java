/*
 * Builds a project template with two person placeholders and one group placeholder and puts them
 * into responsible and information attributes of the template, a sub project and an activity. It
 * then reads the template's placeholder map. It checks that the template is valid, the order of
 * the placeholders, and which of them count as mandatory.
 */
package com.cyrarix.project.pos.template.project.template.wrap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.template.layout.project.ProjectOptionalAttributesComponent.PersonTemplateAssignment;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;

/**
 * Job "template model": a project template is valid once its mandatory attributes are set and
 * lists the person placeholders its tree uses.
 */
@DisplayName("Job: template model")
class TemplateModelJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the placeholders of a template tree, depth first, mandatory if one mandatory attribute holds them")
	void personPlaceholders() {
		ProjectTemplateNode template = (ProjectTemplateNode) ProjectTemplateFactory.getInstance().getRootProjectTemplate()
			.createChild("Warehouse", ProjectTemplateFactory.PROJECT_NODE);
		// Placeholders are created as children first, in the order leader, team, buyer that the
		// map has to reproduce.
		StructuredElement leader = template.createChild("Leader", ProjectTemplateFactory.PERSON_NODE);
		StructuredElement team = template.createChild("Team", ProjectTemplateFactory.GROUP_NODE);
		StructuredElement buyer = template.createChild("Buyer", ProjectTemplateFactory.PERSON_NODE);
		template.setValue("responsible", leader);
		StructuredElement hall = template.createChild("Hall", ProjectTemplateFactory.SUB_PROJECT_NODE);
		hall.setValue("information", team);
		hall.setValue("responsible", buyer);
		// Team is held by the sub project's information and the activity's responsible; it is the
		// only one expected mandatory, while the responsible of the template and of the sub
		// project leave leader and buyer optional.
		hall.createChild("Order steel", ProjectTemplateFactory.ACTIVITY_NODE).setValue("responsible", team);

		Map<ProjectTemplatePlaceholder, PersonTemplateAssignment> placeholders = template.getPersonPlaceHolders();

		assertTrue(template.isValidTemplate());
		// The key set is compared as a list, so the map's iteration order is part of what is
		// checked.
		assertEquals(List.of(leader, team, buyer), new ArrayList<>(placeholders.keySet()));
		// Flags line up with the keys above: leader false, team true, buyer false.
		assertEquals(List.of(false, true, false),
			placeholders.values().stream().map(assignment -> assignment.mandatory).toList());
	}
}
