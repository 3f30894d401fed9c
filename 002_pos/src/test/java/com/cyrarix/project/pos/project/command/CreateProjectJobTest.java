/*
 * Tests the createProject layout on the project root. The test fills the form's name and date
 * fields, runs the elementCreate command, then checks the new project's number, state, reports,
 * milestones and place among the root's children. A project named "zzz last" is made first, so the
 * new project's position can be checked against it.
 */
package com.cyrarix.project.pos.project.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "create project (simple form)": the create form and its handler make a project below the root.
 */
@DisplayName("Job: create project (simple form)")
class CreateProjectJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the form creates a project with number, reports, milestones named after it at its dates and its alphabetic place")
	void createByForm() {
		ProjectRoot root = ProjectRoot.getInstance();
		// This project's name sorts after the new one, so the new project must come before it
		// among the root's children.
		Project last = root.createProject("zzz last", new Date(), new Date(System.currentTimeMillis() + DAY));
		LayoutComponent component = LayoutStorage.open("createProject");
		component.setModel(root);
		// The layout is cast to FormComponent to reach its form fields.
		FormContext form = ((FormComponent) component).getFormContext();
		Date start = new Date(System.currentTimeMillis() + 10 * DAY);
		Date end = new Date(start.getTime() + 30 * DAY);
		form.getField("name").setValue("Aardvark");
		form.getField("startDate").setValue(start);
		form.getField("endDate").setValue(end);
		// Runs the command directly, with null as first argument, the root as target and an empty
		// argument map.
		HandlerResult result = component.getCommandById("elementCreate").handleCommand(null, component, root,
			Collections.emptyMap());

		assertNull(result.getException());
		// Finds the new project by its name; orElseThrow fails the test if it was not created.
		Project project = (Project) root.getChildren().stream().filter(child -> "Aardvark".equals(child.getName())).findFirst().orElseThrow();
		assertTrue(root.getChildren().indexOf(project) < root.getChildren().indexOf(last));
		assertNotNull(project.getValue("projectNumber"));
		assertNotNull(project.getValue("projectState"));
		// A new project starts with exactly one status report and has a final report.
		assertEquals(1, project.getStatusReports().size());
		assertNotNull(project.getFinalReport());
		// The start and end milestones take the form's dates, and their names are built from the
		// project name.
		assertEquals(start, project.getStartMilestone().getDate());
		assertEquals(end, project.getEndMilestone().getDate());
		assertEquals("Start of Aardvark", project.getStartMilestone().getName());
		assertEquals("End of Aardvark", project.getEndMilestone().getName());
	}
}
