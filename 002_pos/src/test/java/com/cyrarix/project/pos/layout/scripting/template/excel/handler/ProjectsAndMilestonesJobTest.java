/*
 * Checks the project setup job. Rows create a manager and an org unit, a project below the project
 * root and a subproject, and a milestone that a second row edits. Further rows rename the project
 * and staff the subproject. Each created object is stored under the name the following rows give
 * as context or cell, so the rows depend on this order. The second test checks that a staffing row
 * with an unknown function fails.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Collection;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job A2 "projects, subprojects, milestones, staffing": scripted rows create a project and a
 * subproject, create and edit a milestone, edit the project and staff the subproject.
 */
@DisplayName("Job: projects, subprojects, milestones, staffing")
class ProjectsAndMilestonesJobTest {

	/**
	 * Parses the dd.MM.yyyy dates of the row cells and the expected values.
	 */
	private static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a project row, a subproject row without dates, milestone rows and a staffing row")
	void projectSubprojectMilestoneStaff() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		// Only the last name is given; the "name" cell "a2pm" is the key that the project row
		// later gives in its "pl" cell.
		PersonContact pm = (PersonContact) ExcelScriptRunner.run(store, CreatePersonContactTestHandler.class.getName(), null,
			"name", "a2pm", "nachname", "Manager");
		store.setValue("a2pm", pm);
		// An org unit row with just a name below "Organisational Structure"; its result is stored
		// as "a2org" for the project row's "orgEinheit" cell.
		store.setValue("a2org", ExcelScriptRunner.run(store, CreateOrgUnitTestHandler.class.getName(), "Organisational Structure",
			"name", "A2 Unit"));

		// The context "Projekte" places the project directly below ProjectRoot, as asserted below.
		POSProject project = (POSProject) ExcelScriptRunner.run(store, CreateProjectElementTestHandler.class.getName(), "Projekte",
			"name", "A2 Bridge", "pl", "a2pm", "orgEinheit", "a2org", "typ", "B", "start", "01.03.2030", "ende", "30.09.2030");
		store.setValue("A2 Bridge", project);
		// No start and no responsible are given, and the assertions expect the subproject to take
		// both from its parent.
		AbstractProjectElement deck = (AbstractProjectElement) ExcelScriptRunner.run(store, CreateProjectElementTestHandler.class.getName(),
			"A2 Bridge", "name", "A2 Deck", "ende", "31.07.2030");
		store.setValue("A2 Deck", deck);

		Milestone gate = (Milestone) ExcelScriptRunner.run(store, CreateMilestoneTestHandler.class.getName(), "A2 Bridge",
			"name", "Gate", "datum", "01.06.2030", "erreicht", "nein", "bericht", "ja");
		store.setValue("Gate", gate);
		ExcelScriptRunner.run(store, EditMilestoneTestHandler.class.getName(), "Gate", "datum", "15.06.2030", "vorhersage", "20.06.2030",
			"erreicht", "ja");
		// "gestartet" set to "ja" marks the project's start milestone as reached, and the name
		// cell renames the project to "A2 Bridge 2".
		ExcelScriptRunner.run(store, EditProjectElementTestHandler.class.getName(), "A2 Bridge", "name", "A2 Bridge 2", "gestartet", "ja");
		Object staffed = ExcelScriptRunner.run(store, AssignPerson2ProjectTestHandler.class.getName(), "A2 Deck",
			"name", "a2pm", "funktion", "MANAGER");

		assertSame(ProjectRoot.getInstance(), project.getParent());
		assertEquals("A2 Bridge 2", project.getName());
		assertSame(pm, project.getResponsible());
		assertSame(store.getValue("a2org"), project.getValue("orgUnit"));
		assertEquals("B", ((FastListElement) project.getValue("projectType")).getName());
		assertEquals(DAY.parse("01.03.2030"), project.getStartDate());
		assertTrue(project.getStartMilestone().isReached());

		assertSame(project, deck.getParent());
		// The first child gets the project number with ".1" appended, so project number 12 would
		// give "12.1".
		assertEquals(project.getValue("projectNumber") + ".1", deck.getValue("pspNumber"));
		assertEquals(project.getStartDate(), deck.getStartDate());
		assertEquals(DAY.parse("31.07.2030"), deck.getEndDate());
		assertSame(pm, deck.getResponsible());

		assertTrue(project.getMilestones().contains(gate));
		// The edit row's date replaces 1 June, the date the milestone was created with.
		assertEquals(DAY.parse("15.06.2030"), gate.getDate());
		// The edit row's "vorhersage" cell lands in dateExpected.
		assertEquals(DAY.parse("20.06.2030"), gate.getValue("dateExpected"));
		assertEquals(Boolean.TRUE, gate.getValue("reached"));
		// Set by the create row's "bericht" cell being "ja".
		assertEquals(Boolean.TRUE, gate.getValue("reportRelevant"));

		assertEquals("OK", staffed);
		// The function MANAGER adds the person to the subproject's "managers" collection.
		assertTrue(((Collection<?>) deck.getValue("managers")).contains(pm));
	}

	@Test
	@DisplayName("a staffing row with an unknown function fails")
	void unknownFunction() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = (POSProject) ExcelScriptRunner.run(store, CreateProjectElementTestHandler.class.getName(), "Projekte",
			"name", "A2 Tower", "start", "01.03.2030", "ende", "30.09.2030");
		store.setValue("A2 Tower", project);

		// The row names a person not in the store and the function "x", and the run throws
		// IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> ExcelScriptRunner.run(store, AssignPerson2ProjectTestHandler.class.getName(),
			"A2 Tower", "name", "nobody", "funktion", "x"));
	}
}
