/*
 * Builds small template trees below the root project template and copies them into projects with
 * InstantiateTemplate. The copy operation is made from the service instance's child creation map,
 * attribute storage mapping and postprocessing. The first test checks that names, dates,
 * milestones, sub projects and issues reach the new project below the project root. The second
 * puts an issue ahead of the activity it refers to and checks that the reference still ends up on
 * the copied activity.
 */
package com.cyrarix.project.pos.template.project.template;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateActivity;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateIssue;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.issues.Issue;

/**
 * Job "instantiate template (service)": a template tree is copied into a new project below the
 * project root, its references pointing to the copies.
 */
@DisplayName("Job: instantiate template (service)")
class InstantiateTemplateJobTest {

	/**
	 * One day in milliseconds; the long literal matters, as 50 days is 4,320,000,000 ms, beyond
	 * the int maximum of 2,147,483,647.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("the copy has the template's dates, milestones, sub projects and issues with their copied activities")
	void instantiate() {
		// Dates lie ahead of now: start five days ahead, gate ten days after start, end fifty days
		// after start, so start < gate < end.
		Date start = new Date(System.currentTimeMillis() + 5 * DAY);
		Date gate = new Date(start.getTime() + 10 * DAY);
		Date end = new Date(start.getTime() + 50 * DAY);
		ProjectTemplateProject template = (ProjectTemplateProject) ProjectTemplateFactory.getInstance().getRootProjectTemplate()
			.createChild("Blueprint", ProjectTemplateFactory.PROJECT_NODE);
		template.setStartDate(start);
		template.setEndDate(end);
		((ProjectTemplateMilestone) template.createChild("Gate", ProjectTemplateFactory.MILESTONE_NODE)).setDate(gate);
		// The sub project starts at the gate, so its copied start date can be told apart from the
		// project's start.
		ProjectTemplateAll hall = (ProjectTemplateAll) template.createChild("Hall", ProjectTemplateFactory.SUB_PROJECT_NODE);
		hall.setStartDate(gate);
		hall.setEndDate(end);
		// The issue created next refers to this template activity; after copying it has to point
		// to the copied activity instead.
		ProjectTemplateActivity dig = (ProjectTemplateActivity) template.createChild("Dig", ProjectTemplateFactory.ACTIVITY_NODE);
		((ProjectTemplateIssue) template.createChild("Mud", ProjectTemplateFactory.ISSUE_NODE)).setActivities(List.of(dig));
		// Built from the same three parts the service instance holds, so the copy follows the
		// service's own rules.
		InstantiateTemplate.CopyOperation copy = new InstantiateTemplate.CopyOperation(
			InstantiateTemplate.INSTANCE.getChildCreationMap(), InstantiateTemplate.INSTANCE.getAttributeStorageMapping(),
			InstantiateTemplate.INSTANCE.getPostprocessing());

		// Copies the whole template tree; the cast expects the copy of a project node to be a
		// POSProject.
		POSProject project = (POSProject) InstantiateTemplate.instantiateProject(copy, template);

		assertTrue(ProjectRoot.getInstance().getChildren().contains(project));
		assertEquals("Blueprint", project.getName());
		assertEquals(start, project.getStartDate());
		assertEquals(end, project.getEndDate());
		Milestone copiedGate = project.getMilestone("Gate");
		assertEquals(gate, copiedGate.getDate());
		// The copied milestone's msRange is the copied project itself, not the template.
		assertSame(project, copiedGate.getValue("msRange"));
		// The copied Hall is expected as the project's first child.
		AbstractProjectElement copiedHall = (AbstractProjectElement) project.getChildren().get(0);
		assertEquals("Hall", copiedHall.getName());
		assertEquals(gate, copiedHall.getStartDate());
		// Exactly one status report is expected on the copied sub project.
		assertEquals(1, copiedHall.getStatusReports().size());
		Activity copiedDig = (Activity) project.getActivities().iterator().next();
		assertEquals("Dig", copiedDig.getName());
		Issue copiedMud = project.getIssues().iterator().next();
		// The attribute value is only known as a Collection, so it is copied into a list; its
		// single entry must equal the copied Dig.
		assertEquals(List.of(copiedDig), List.copyOf((Collection<?>) copiedMud.getValue("activities")));
	}

	@Test
	@DisplayName("an issue placed before its activity gets the copied activity, not the template's")
	void issueBeforeItsActivity() {
		ProjectTemplateProject template = (ProjectTemplateProject) ProjectTemplateFactory.getInstance().getRootProjectTemplate()
			.createChild("Ahead", ProjectTemplateFactory.PROJECT_NODE);
		// The issue is created before the activity it refers to, so in child order the issue comes
		// first.
		ProjectTemplateIssue leak = (ProjectTemplateIssue) template.createChild("Leak", ProjectTemplateFactory.ISSUE_NODE);
		ProjectTemplateActivity seal = (ProjectTemplateActivity) template.createChild("Seal", ProjectTemplateFactory.ACTIVITY_NODE);
		// The reference can only be set here, once the activity exists.
		leak.setActivities(List.of(seal));
		InstantiateTemplate.CopyOperation copy = new InstantiateTemplate.CopyOperation(
			InstantiateTemplate.INSTANCE.getChildCreationMap(), InstantiateTemplate.INSTANCE.getAttributeStorageMapping(),
			InstantiateTemplate.INSTANCE.getPostprocessing());

		POSProject project = (POSProject) InstantiateTemplate.instantiateProject(copy, template);

		Activity copiedSeal = (Activity) project.getActivities().iterator().next();
		Issue copiedLeak = project.getIssues().iterator().next();
		// Passes only if the issue's reference lands on the copied activity although the issue was
		// placed ahead of it.
		assertEquals(List.of(copiedSeal), List.copyOf((Collection<?>) copiedLeak.getValue("activities")));
	}
}
