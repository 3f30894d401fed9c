/*
 * Checks the template rows: one makes a template from a model project at a named milestone, and
 * another builds a project for an org unit from that template. In the built project the milestone
 * falls on the row's date. modelProject builds the model with a dated milestone and one activity
 * and one issue, each with a responsible. The test stores persons, the unit and the template by
 * name so that later rows can resolve them. The second test checks two failing rows: a template
 * row naming an unknown milestone, and a project row without the responsible cells and without a
 * unit context.
 */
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
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job A3 "project templates": a scripted row makes a template from a project at one of its
 * milestones, another makes a project of an org unit from that template.
 */
@DisplayName("Job: project templates")
class ProjectTemplatesJobTest {

	/**
	 * Milliseconds in one day, 24 x 60 x 60 x 1000 = 86,400,000, used to move dates by whole days.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		// Runs once, before both tests; the contact and org unit factories are used only after it.
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a template made at a milestone gives a project of the unit moved to the row's date, its activity and issue with the row's responsibles")
	void templateAndProject() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject model = modelProject(store, "A3 Model");
		PersonContact pm = (PersonContact) ContactFactory.getInstance().createNewContact("A3 PM", "PersonContact");
		PersonContact doer = (PersonContact) ContactFactory.getInstance().createNewContact("A3 Doer", "PersonContact");
		store.setValue("a3pm", pm);
		store.setValue("a3doer", doer);
		// The unit is made directly below the root org unit and stored under its name, which
		// serves as the project row's context.
		store.setValue("A3 Unit", OrgUnitFactory.getInstance().getRootOrgUnit().createChild("A3 Unit", "OrgUnit"));

		ProjectTemplateProject template = (ProjectTemplateProject) ExcelScriptRunner.run(store,
			CreateProjectTemplateTestHandler.class.getName(), "A3 Model", "name", "A3 Template", "meilenstein", "Kickoff",
			"beschreibung", "Like the model");
		store.setValue("A3 Template", template);
		Date base = new SimpleDateFormat("dd.MM.yyyy").parse("01.02.2031");
		POSProject project = (POSProject) ExcelScriptRunner.run(store, CreateProjectFromTemplateTestHandler.class.getName(), "A3 Unit",
			"name", "A3 Copy", "vorlage", "A3 Template", "datum", "01.02.2031", "verantwortlicher", "a3pm",
			"verantwortlicher-massnahme", "a3doer", "typ", "A");

		// The template keeps the date of the chosen milestone as its base date, which in the model
		// is 11 March 2030, ten days after the start.
		assertEquals(model.getMilestone("Kickoff").getDate(), template.getTemplateBaseDate());
		assertEquals("Like the model", template.getValue("templateDescription"));
		assertEquals("A3 Copy", project.getName());
		assertSame(store.getValue("A3 Unit"), project.getValue("orgUnit"));
		assertSame(pm, project.getValue("responsible"));
		assertEquals("A", ((FastListElement) project.getValue("projectType")).getName());
		// "Kickoff" lands on the row's date, 1 February 2031, and the start keeps its ten-day
		// lead, falling on 22 January 2031.
		assertEquals(base, project.getMilestone("Kickoff").getDate());
		assertEquals(new Date(base.getTime() - 10 * DAY), project.getStartDate());
		// The issue's responsible falls back to the activity's column.
		for (RiskItem item : project.getAllRiskItems(null)) {
			// The item name is the assertion message, so a failure shows which item got another
			// responsible.
			assertSame(doer, item.getValue("responsible"), item.getName());
		}
		// The model's one activity and one issue are carried over, so the copy holds two items.
		assertEquals(2, project.getAllRiskItems(null).size());
	}

	@Test
	@DisplayName("an unknown milestone and a mandatory placeholder left empty stop the rows")
	void unknownMilestoneAndEmptyPlaceholder() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		modelProject(store, "A3 Other");
		IllegalArgumentException noMilestone = assertThrows(IllegalArgumentException.class, () -> ExcelScriptRunner.run(store,
			CreateProjectTemplateTestHandler.class.getName(), "A3 Other", "name", "A3 T2", "meilenstein", "Nope"));
		// The message names both the milestone that was sought and the project that was searched.
		assertEquals("Milestone named 'Nope' not found in project 'A3 Other'!", noMilestone.getMessage());

		store.setValue("A3 T3", ExcelScriptRunner.run(store, CreateProjectTemplateTestHandler.class.getName(), "A3 Other",
			"name", "A3 T3", "meilenstein", "Kickoff"));
		// This row gives no unit context and no responsible cells, and the run throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ExcelScriptRunner.run(store,
			CreateProjectFromTemplateTestHandler.class.getName(), null, "name", "A3 Copy 2", "vorlage", "A3 T3", "datum", "01.02.2031"));
	}

	/**
	 * A project from 1 March 2030 with a responsible person, the milestone "Kickoff" 10 days later
	 * and an activity and an issue of their own responsible person.
	 */
	private static POSProject modelProject(GlobalVariableStore store, String name) throws Exception {
		POSProject project = PosElements.project(name, 60);
		Date start = new SimpleDateFormat("dd.MM.yyyy").parse("01.03.2030");
		// setStartEnd makes the project run 60 days from 1 March 2030, with "Kickoff" ten days in,
		// on 11 March 2030.
		project.setStartEnd(start, new Date(start.getTime() + 60 * DAY));
		PersonContact lead = (PersonContact) ContactFactory.getInstance().createNewContact(name + " lead", "PersonContact");
		project.setValue("responsible", lead);
		project.addNewMilestone(new Date(start.getTime() + 10 * DAY), "Kickoff");
		store.setValue(name, project);
		// The lead is stored under the name plus " lead" so that the activity and issue rows can
		// give it in their "verantwortlicher" cell.
		store.setValue(name + " lead", lead);
		ExcelScriptRunner.run(store, CreateActivityTestHandler.class.getName(), name, "name", name + " act", "verantwortlicher", name + " lead");
		// Both rows take the project name as context, so their items belong to the model and are
		// carried into templates made from it.
		ExcelScriptRunner.run(store, CreateIssueTestHandler.class.getName(), name, "name", name + " issue", "verantwortlicher", name + " lead");
		return project;
	}
}
