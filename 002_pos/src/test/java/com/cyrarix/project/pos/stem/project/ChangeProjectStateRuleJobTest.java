/*
 * Checks ChangeProjectStateRule against the "archiveProject" edit component. The rule must be
 * executable for a project while the component shows it in view mode. It must be hidden for a sub
 * project, and hidden for the project once the component is in edit mode.
 */
package com.cyrarix.project.pos.stem.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.component.EditComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "project state change button rule": the change-state commands are offered only for a
 * project shown in view mode.
 */
@DisplayName("Job: project state change button rule")
class ChangeProjectStateRuleJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("executable for a project in view mode, hidden in edit mode and for sub elements")
	void onlyProjectsInViewMode() {
		// The project starts one day from now and runs 60 days.
		Date start = new Date(System.currentTimeMillis() + DAY);
		Project project = ProjectRoot.getInstance().createProject("Stateful", start, new Date(start.getTime() + 60 * DAY));
		EditComponent component = (EditComponent) LayoutStorage.open("archiveProject");
		ChangeProjectStateRule rule = new ChangeProjectStateRule();

		// The first assertion relies on the component from layout storage starting in view mode.
		assertEquals(ExecutableState.EXECUTABLE, rule.isExecutable(component, project, Collections.emptyMap()));
		assertEquals(ExecutableState.NOT_EXEC_HIDDEN,
			rule.isExecutable(component, project.createSubProject("Part"), Collections.emptyMap()));
		// Edit mode is switched on last, because it changes the component for the remaining check.
		component.setEditMode();
		assertEquals(ExecutableState.NOT_EXEC_HIDDEN, rule.isExecutable(component, project, Collections.emptyMap()));
	}
}
