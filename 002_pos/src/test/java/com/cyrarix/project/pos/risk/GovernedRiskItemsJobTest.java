/*
 * Two tests on project risk items. One creates a risk, a goal and an activity on a project, moves
 * the risk to a second project and checks its holder, class and dates. The other sorts three
 * issues with the issue comparator. Each test creates its own projects through newProject.
 */
package com.cyrarix.project.pos.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.activity.POSActivity;
import com.cyrarix.project.pos.goal.POSGoal;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "governed risk items": the risk items of projects are governed issues that move between
 * holders and carry the dates and classes of their kind.
 */
@DisplayName("Job: governed risk items")
class GovernedRiskItemsJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	private static POSProject newProject(String name) {
		Date start = new Date();
		return (POSProject) ProjectRoot.getInstance().createProject(name, start, new Date(start.getTime() + 90 * DAY));
	}

	@Test
	@DisplayName("the items of a project are pos items; a risk changes its holder and takes its class from its index")
	void itemsOfAProject() {
		POSProject from = newProject("Dam");
		POSProject to = newProject("Canal");
		POSRisk risk = (POSRisk) from.createRisk("Leak", null);
		// Index 25 is expected to give risk class 2.
		risk.setValue("riskIndex", 25.0);
		Date planned = new Date();
		POSGoal goal = (POSGoal) from.createGoal(planned, "Dry");
		// The activity is checked only for its type.
		assertInstanceOf(POSActivity.class, from.createActivity(planned, "Seal"));

		// Changing the holder is expected to take the risk out of the old project's risks and put
		// it into the new project's risks.
		risk.setHolder(to);

		assertEquals(List.of(risk), new ArrayList<>(to.getRisks()));
		assertEquals(List.of(), new ArrayList<>(from.getRisks()));
		assertSame(to, risk.getHolder());
		assertEquals(2, risk.getRiskClass());
		// The risk is created without a date, so it has no planned date.
		assertNull(risk.getDatePlanned());
		// The goal's expected date is the date it was created with.
		assertEquals(planned, goal.getDateExpected());
	}

	@Test
	@DisplayName("issues sort by planned date, then by name")
	void issueOrder() {
		POSProject project = newProject("Lock");
		Date early = new Date();
		// "A late" is one day after the other two issues, so it sorts last although its name sorts
		// first.
		POSIssue late = (POSIssue) project.createIssue(new Date(early.getTime() + DAY), "A late", 1);
		POSIssue second = (POSIssue) project.createIssue(early, "C early", 1);
		POSIssue first = (POSIssue) project.createIssue(early, "B early", 1);
		// The issues are listed in an order other than the expected one, so the sort must reorder
		// them.
		List<POSIssue> issues = new ArrayList<>(List.of(late, second, first));

		issues.sort(POSIssue.getIssueComparator());

		// The two early issues share a date, so their names decide: "B early" comes before "C
		// early".
		assertEquals(List.of(first, second, late), issues);
	}
}
