/*
 * Checks the builder of the project table in the status report screen: it accepts the project root
 * as model and rejects a project. Once the root is set, the displayed rows are expected to equal
 * the root's children. The project created first makes sure the rows hold at least one known
 * entry.
 */
package com.cyrarix.project.pos.layout.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "project list model": the list of projects of the status report screen, built by the project
 * list builder, shows the projects below the project root; other models are not supported.
 */
@DisplayName("Job: Project list model")
class ProjectListJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("on the project root the list shows its projects; a project is no model of the list")
	void projectList() {
		Project project = PosElements.project("Listed project", 30);
		TableComponent list = (TableComponent) LayoutStorage.open("statusReports")
			.getComponentByName(ComponentName.newName("statusReportProjects"));
		ProjectRoot root = ProjectRoot.getInstance();
		assertTrue(list.getBuilder().supportsModel(root, list));
		// A single project is refused as model, so the list only works on the root.
		assertFalse(list.getBuilder().supportsModel(project, list));

		list.setModel(root);

		List<Object> rows = list.getViewModel().getDisplayedRows();
		assertTrue(rows.contains(project), rows::toString);
		// Comparing with the whole list, not just checking containment, also fixes the order and
		// rules out any extra rows.
		assertEquals(root.getChildren(), rows);
	}
}
