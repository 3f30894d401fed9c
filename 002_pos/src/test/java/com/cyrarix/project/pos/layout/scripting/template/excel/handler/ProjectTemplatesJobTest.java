package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.contact.orgunit.OrgUnitFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;

/**
 * Job A3 "project templates": a scripted row makes a template from a project at one of its
 * milestones, another makes a project of an org unit from that template.
 */
@DisplayName("Job: project templates")
class ProjectTemplatesJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a template made at a milestone gives a project of the unit moved to the row's date")
	void templateAndProject() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject model = modelProject(store, "A3 Model");
		PersonContact pm = (PersonContact) ContactFactory.getInstance().createNewContact("A3 PM", "PersonContact");
		store.setValue("a3pm", pm);
		store.setValue("A3 Unit", OrgUnitFactory.getInstance().getRootOrgUnit().createChild("A3 Unit", "OrgUnit"));

		ProjectTemplateProject template = (ProjectTemplateProject) ScriptRow.run(store,
			CreateProjectTemplateTestHandler.class, "A3 Model", "name", "A3 Template", "meilenstein", "Kickoff",
			"beschreibung", "Like the model");
		store.setValue("A3 Template", template);
		// The template's editor gives the responsible placeholder its default person.
		((ProjectTemplatePerson) template.getValue("responsible")).setDefaultValue(pm);
		Date base = new SimpleDateFormat("dd.MM.yyyy").parse("01.02.2031");
		POSProject project = (POSProject) ScriptRow.run(store, CreateProjectFromTemplateTestHandler.class, "A3 Unit",
			"name", "A3 Copy", "vorlage", "A3 Template", "datum", "01.02.2031", "verantwortlicher", "a3pm", "typ", "A");

		assertEquals(model.getMilestone("Kickoff").getDate(), template.getTemplateBaseDate());
		assertEquals("Like the model", template.getValue("templateDescription"));
		assertEquals("A3 Copy", project.getName());
		assertSame(store.getValue("A3 Unit"), project.getValue("orgUnit"));
		assertSame(pm, project.getValue("responsible"));
		assertEquals("A", ((FastListElement) project.getValue("projectType")).getName());
		assertEquals(base, project.getMilestone("Kickoff").getDate());
		assertEquals(new Date(base.getTime() - 10 * DAY), project.getStartDate());
	}

	@Test
	@DisplayName("an unknown milestone and a mandatory placeholder left empty stop the rows")
	void unknownMilestoneAndEmptyPlaceholder() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		modelProject(store, "A3 Other");
		IllegalArgumentException noMilestone = assertThrows(IllegalArgumentException.class, () -> ScriptRow.run(store,
			CreateProjectTemplateTestHandler.class, "A3 Other", "name", "A3 T2", "meilenstein", "Nope"));
		assertEquals("Milestone named 'Nope' not found in project 'A3 Other'!", noMilestone.getMessage());

		store.setValue("A3 T3", ScriptRow.run(store, CreateProjectTemplateTestHandler.class, "A3 Other",
			"name", "A3 T3", "meilenstein", "Kickoff"));
		assertThrows(IllegalArgumentException.class, () -> ScriptRow.run(store,
			CreateProjectFromTemplateTestHandler.class, null, "name", "A3 Copy 2", "vorlage", "A3 T3", "datum", "01.02.2031"));
	}

	/** A project from 1 March 2030 with a responsible person and the milestone "Kickoff" 10 days later. */
	private static POSProject modelProject(GlobalVariableStore store, String name) throws Exception {
		POSProject project = PosElements.project(name, 60);
		Date start = new SimpleDateFormat("dd.MM.yyyy").parse("01.03.2030");
		project.setStartEnd(start, new Date(start.getTime() + 60 * DAY));
		project.setValue("responsible", ContactFactory.getInstance().createNewContact(name + " lead", "PersonContact"));
		project.addNewMilestone(new Date(start.getTime() + 10 * DAY), "Kickoff");
		store.setValue(name, project);
		return project;
	}
}
