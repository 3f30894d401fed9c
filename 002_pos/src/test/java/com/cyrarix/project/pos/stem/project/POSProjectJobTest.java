/*
 * Creates projects through the project root, which returns POS projects with KPI support. Checks
 * the risk items they hold, the mail folder name, the list of all POS projects and the lookup of a
 * milestone date by a date reference.
 */
package com.cyrarix.project.pos.stem.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.RiskItem;

/**
 * Job "project wrapper": projects of the model are pos projects that hold risk items.
 */
@DisplayName("Job: project wrapper")
class POSProjectJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	private static POSProjectWithKPI newProject(String name) {
		Date start = new Date();
		// The cast throws ClassCastException if the root creates a project of another type.
		return (POSProjectWithKPI) ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 60 * DAY));
	}

	@Test
	@DisplayName("a project holds risks, issues, goals and activities and names its mail folder by its number")
	void riskItemsAndMailFolder() {
		POSProject project = newProject("Harbour");
		project.setValue(POSProject.NUMBER, "P1");
		RiskItem risk = project.createRisk("Flood", "water");
		RiskItem issue = project.createIssue(new Date(), "Permit", 1);
		RiskItem goal = project.createGoal(new Date(), "Open");
		RiskItem activity = project.createActivity(new Date(), "Dig");

		// The mail folder name is the project number set above.
		assertEquals("P1", project.getMailFolderName());
		// A null kind returns the direct risk items of every kind; "Goal" narrows them to the one
		// goal.
		assertEquals(Set.of(risk, issue, goal, activity), project.getDirectRiskItems(null));
		assertEquals(Set.of(goal), project.getDirectRiskItems("Goal"));
		assertTrue(POSProject.getAllPOSProjects().contains(project));
	}

	@Test
	@DisplayName("a KPI project gives the date of the milestone whose date reference has the given name")
	void milestoneByDateReference() {
		POSProjectWithKPI project = newProject("Bridge");
		Date gateDate = new Date(project.getStartDate().getTime() + 20 * DAY);
		project.addNewMilestone(new Date(project.getStartDate().getTime() + 10 * DAY), "Design");
		Milestone gate = project.addNewMilestone(gateDate, "Gate");
		FastList references = FastList.getFastList("milestone.dateReference");
		// The time suffix gives each run its own element name in the shared list of date
		// references.
		FastListElement reference = references.addElement("gate" + System.nanoTime());
		gate.setValue("dateReference", List.of(reference));

		// Only Gate carries the reference, so its date 20 days after the start is returned, not
		// Design's date at 10 days.
		assertEquals(gateDate, project.getMilestoneDate(reference));
	}
}
