/*
 * Tests the "projectOverview" screen. Saving in edit mode stores the edited name, while the budget
 * and dates keep their stored values even when the form changes them. The component returns to
 * view mode after saving. The project root is refused as a model of the screen.
 */
package com.cyrarix.project.stem.layout.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.layout.project.ProjectOverviewComponent.SaveProjectOverviewCommandHandler;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "project overview screen": the overview edits the attributes of a project; its dates and
 * budget are shown read-only.
 */
@DisplayName("Job: project overview screen")
class ProjectOverviewJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	@Test
	@DisplayName("save stores the edited name and keeps the read-only dates and budget")
	void save() {
		// The project starts tomorrow and ends forty-one days from now.
		Date start = new Date(System.currentTimeMillis() + DAY);
		Date end = new Date(start.getTime() + 40 * DAY);
		Project project = ProjectRoot.getInstance().createProject("Zeta", start, end);
		// The budget is set on the project, not through the form, so the form's change to it can
		// be told apart.
		project.setValue("budget", 1000.0);
		ProjectOverviewComponent component = (ProjectOverviewComponent) LayoutStorage.open("projectOverview");
		component.setModel(project);
		component.setEditMode();
		FormContext form = component.getFormContext();
		form.getField(component.getMetaAttributeID("name")).setValue("Zeta 2");
		// The budget field is set to 5.0, yet after saving the project must still hold 1000.0.
		form.getField(component.getMetaAttributeID("budget")).setValue(5.0);
		// The date field shows the project's stored start date.
		assertEquals(start, form.getField(component.getMetaAttributeID("dateStart")).getValue());

		HandlerResult result = component.getCommandById(SaveProjectOverviewCommandHandler.COMMAND_ID)
			.handleCommand(null, component, project, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertEquals("Zeta 2", project.getName());
		assertEquals(1000.0, project.getValue("budget"));
		assertEquals(start, project.getStartDate());
		assertEquals(end, project.getEndDate());
		// Saving switches the component back to view mode.
		assertTrue(component.isInViewMode());
	}

	@Test
	@DisplayName("the project root is no model of the overview")
	void rootIsNoModel() {
		ProjectOverviewComponent component = (ProjectOverviewComponent) LayoutStorage.open("projectOverview");
		// The root is refused as the overview's model.
		assertFalse(component.supportsInternalModelNonNull(ProjectRoot.getInstance()));
	}
}
