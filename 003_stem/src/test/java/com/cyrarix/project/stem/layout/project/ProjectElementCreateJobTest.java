/*
 * Tests the create command of the "projectElementCreate" dialog below the project root. `create`
 * fills in the name, the project type and both dates, then returns the handler result unchecked,
 * so a test can assert either success or failure. A valid range must give a project with those
 * dates, a final report and the state manager's initial state. An end before the start must give
 * an exception, no project and an unchanged range for the root.
 */
package com.cyrarix.project.stem.layout.project;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.layout.structured.StructuredElementCreateComponent;
import com.cyrarix.element.meta.MetaElementFactory;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.resources.model.ResourceResolver;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.state.StateManager;

/**
 * Job "create project element": the create command gives the new element its date range, its
 * final report and the initial state; a failed creation leaves nothing behind.
 */
@DisplayName("Job: create project element")
class ProjectElementCreateJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		StemStart.ensureStarted();
	}

	/** Creates a project below the root in the create dialog. */
	private static HandlerResult create(String name, Date start, Date end) {
		StructuredElementCreateComponent dialog =
			(StructuredElementCreateComponent) LayoutStorage.open("projectElementCreate");
		// The root is the model, so the new project is created as a child of the root.
		dialog.setModel(ProjectRoot.getInstance());
		FormContext form = dialog.getFormContext();
		form.getField(StructuredElementCreateComponent.NAME_FIELD).setValue(name);
		((SelectField) form.getField(StructuredElementCreateComponent.TYPE_FIELD))
			.setAsSingleSelection(MetaElementFactory.getInstance().getGlobalMetaElement("projElement.Project"));
		form.getField(ProjectElementCreateHandler.START_DATE).setValue(start);
		form.getField(ProjectElementCreateHandler.END_DATE).setValue(end);
		// The result is not asserted here, because endBeforeStart expects a failure.
		return dialog.getCommandById(ProjectElementCreateHandler.COMMAND_ID)
			.handleCommand(null, dialog, ProjectRoot.getInstance(), Collections.emptyMap());
	}

	private static boolean exists(String name) {
		// Linear scan of the root's direct children by name; deeper elements are not searched.
		return ProjectRoot.getInstance().getChildren().stream().anyMatch(child -> name.equals(child.getName()));
	}

	@Test
	@DisplayName("the new project gets its dates, a final report and the initial state")
	void createProjectElement() {
		// The project starts five days ahead and ends sixty-five days ahead.
		Date start = new Date(System.currentTimeMillis() + 5 * DAY);
		Date end = new Date(start.getTime() + 60 * DAY);

		HandlerResult result = create("Gamma", start, end);

		assertNull(result.getException());
		Project project = (Project) ProjectRoot.getInstance().getChildren().stream()
			.filter(child -> "Gamma".equals(child.getName())).findFirst().orElseThrow();
		assertEquals(start, project.getStartDate());
		assertEquals(end, project.getEndDate());
		assertNotNull(project.getFinalReport());
		// The project state is a list element whose name must equal the key of the initial state.
		assertEquals(StateManager.getManager().getInitState().getKey(),
			((FastListElement) project.getValue("projectState")).getName());
	}

	@Test
	@DisplayName("a project ending before its start is not created and leaves the root's range as it was")
	void endBeforeStart() {
		// The root's range is read before the failed creation and compared afterwards, element by
		// element.
		Date[] range = ResourceResolver.getInstance().getRange(ProjectRoot.getInstance());
		Date start = new Date(System.currentTimeMillis() + 10 * DAY);

		// The end lies five days before the start.
		HandlerResult result = create("Gamma reversed", start, new Date(start.getTime() - 5 * DAY));

		assertNotNull(result.getException());
		assertFalse(exists("Gamma reversed"));
		assertArrayEquals(range, ResourceResolver.getInstance().getRange(ProjectRoot.getInstance()));
	}
}
