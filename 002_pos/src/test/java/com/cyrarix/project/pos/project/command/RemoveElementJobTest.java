/*
 * Tests the elementRemove command on a tree built with PosElements: a project, two subprojects,
 * and a work package below the second subproject. Before the removal the test collects each
 * element's status reports and milestones, plus the project's final report. Afterwards every
 * element and collected object must be invalid, and the project must be gone from the root.
 */
package com.cyrarix.project.pos.project.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.model.TLObject;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "remove project or element (cascade)": the remove command deletes a project with its subtree,
 * milestones, status reports and final report.
 */
@DisplayName("Job: remove project or element (cascade)")
class RemoveElementJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("removing a project removes its children, milestones, status reports and final report")
	void removeProject() {
		Project project = PosElements.project("Doomed", 60);
		List<AbstractProjectElement> elements = new ArrayList<>();
		elements.add(project);
		elements.add(PosElements.child(project, "Subproject", "First"));
		elements.add(PosElements.child(project, "Subproject", "Second"));
		// elements.get(2) is the second subproject, so the work package hangs below it.
		elements.add(PosElements.child(elements.get(2), "Workpackage", "Third"));
		List<TLObject> dependents = new ArrayList<>();
		dependents.add(project.getFinalReport());
		for (AbstractProjectElement element : elements) {
			// Each element has exactly one status report before the removal; the element name
			// serves as the failure message.
			assertEquals(1, element.getStatusReports().size(), element.getName());
			dependents.addAll(element.getStatusReports());
			dependents.addAll(element.getMilestones(true));
		}
		// The handler comes from CommandHandlerFactory with no layout and is run with the project
		// as its target.
		HandlerResult result = CommandHandlerFactory.getInstance().getHandler("elementRemove")
			.handleCommand(null, null, project, Collections.emptyMap());

		assertNull(result.getException());
		for (AbstractProjectElement element : elements) {
			assertFalse(element.tValid(), element.getName());
			// The factory finds no status reports for a removed element.
			assertEquals(0, StatusReportFactory.getInstance().getReportsFor(element).size(), element.getName());
		}
		for (TLObject dependent : dependents) {
			assertFalse(dependent.tValid(), dependent.toString());
		}
		assertFalse(ProjectRoot.getInstance().getChildren().contains(project));
	}
}
