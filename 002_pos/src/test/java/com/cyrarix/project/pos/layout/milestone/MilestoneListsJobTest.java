/*
 * Tests which milestones are offered and listed. ProjectMilestoneGenerator gets a supplier of the
 * edited milestone and returns the milestones it may refer to. It is run once in a project with a
 * subproject and once in a template tree. The third test sets a program of two projects as the
 * model of the milestones grid. It then checks which row's open command may execute for the
 * current selection. Dates are built as the project start plus whole days.
 */
package com.cyrarix.project.pos.layout.milestone;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.basic.DummyDisplayContext;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateFactory;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;
import com.cyrarix.project.stem.program.ProgramFactory;
import com.cyrarix.project.stem.program.ProjectProgram;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Job "milestone lists/grids": a milestone reference offers the milestones of the whole project
 * (or template); the milestone grid of a program lists the milestones of its projects and opens
 * only the rows the user may see.
 */
@DisplayName("Job: Milestone lists/grids")
class MilestoneListsJobTest {

	/**
	 * One day in milliseconds, 86,400,000. The long literal keeps products such as 25 * DAY =
	 * 2,160,000,000 exact, which would overflow int's maximum of 2,147,483,647.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a milestone of a sub element may refer to every other milestone of its project")
	void milestonesOfTheWholeProject() {
		POSProject project = PosElements.project("Referenced", 60);
		AbstractProjectElement part = PosElements.child(project, "Subproject", "Referencing part");
		// Gives the subproject the same start and end as the project, so both milestones below are
		// dated against the same span.
		part.setStartEnd(project.getStartDate(), project.getEndDate());
		// One milestone on the project, 10 days after its start, and one on the subproject, 20
		// days after; the latter is the one being edited.
		Milestone ofProject = project.addNewMilestone(new Date(project.getStartDate().getTime() + 10 * DAY), "Design done");
		Milestone edited = part.addNewMilestone(new Date(project.getStartDate().getTime() + 20 * DAY), "Part done");

		// The generator only receives a supplier of the edited milestone, so it has to reach the
		// project from that milestone.
		List<?> options = new ProjectMilestoneGenerator().generateList(() -> edited);

		assertTrue(options.contains(ofProject));
		// Besides the project's own milestone, every milestone from project.getMilestones(true)
		// and the subproject's start milestone must be offered, while the edited milestone itself
		// must not.
		assertTrue(options.containsAll(project.getMilestones(true)));
		assertTrue(options.contains(part.getStartMilestone()));
		assertFalse(options.contains(edited));
	}

	@Test
	@DisplayName("a template milestone may refer to the milestones of its template tree")
	void milestonesOfTheTemplate() {
		// Builds a project template with a subproject node "Hall", a milestone "Gate" directly
		// under the template and a milestone "Roof" under "Hall".
		ProjectTemplateAll template = (ProjectTemplateAll) ProjectTemplateFactory.getInstance().getRootProjectTemplate()
			.createChild("Referencing template", ProjectTemplateFactory.PROJECT_NODE);
		ProjectTemplateAll hall = (ProjectTemplateAll) template.createChild("Hall", ProjectTemplateFactory.SUB_PROJECT_NODE);
		ProjectTemplateMilestone gate = (ProjectTemplateMilestone) template.createChild("Gate", ProjectTemplateFactory.MILESTONE_NODE);
		ProjectTemplateMilestone roof = (ProjectTemplateMilestone) hall.createChild("Roof", ProjectTemplateFactory.MILESTONE_NODE);

		List<?> options = new ProjectMilestoneGenerator().generateList(() -> roof);

		// Exactly Gate and Roof are expected, in any order; unlike the project case, the edited
		// milestone Roof is itself among the options.
		assertEquals(Set.of(gate, roof), Set.copyOf(options));
	}

	@Test
	@DisplayName("the grid of a program lists the milestones of its projects; a row nobody shows cannot be opened")
	void gridOfProgram() {
		POSProject first = PosElements.project("Program part one", 30);
		POSProject second = PosElements.project("Program part two", 30);
		// Two separate projects each get one milestone five days after their own start.
		Milestone one = first.addNewMilestone(new Date(first.getStartDate().getTime() + 5 * DAY), "One");
		Milestone two = second.addNewMilestone(new Date(second.getStartDate().getTime() + 5 * DAY), "Two");
		ProjectProgram program = (ProjectProgram) ProgramFactory.getInstance().createNewProgram(ProjectProgram.ELEMENT_TYPE);
		// The program holds both projects, so its grid is expected to show milestones of both.
		program.setValue(ProjectProgram.ATTRIBUTE_PROJECTS, List.of(first, second));
		LayoutComponent milestones = LayoutStorage.open("milestones");
		POSSecurityCheckingGridComponent grid =
			(POSSecurityCheckingGridComponent) milestones.getComponentByName(ComponentName.newName("milestoneGrid"));
		grid.setModel(program);
		// Called only for its effect of building the grid's form before the rows are read.
		grid.getFormContext();

		List<FormGroup> rows = grid.getAllVisibleFormGroups();
		// Each row's PROP_ATTRIBUTED entry holds the object it shows, and positions in shown match
		// positions in rows; this is how a milestone's row is found below.
		List<Object> shown = rows.stream().map(row -> row.get(GridComponent.PROP_ATTRIBUTED)).toList();
		assertTrue(shown.containsAll(List.of(one, two)), shown.toString());
		FormGroup rowOfTwo = rows.get(shown.indexOf(two));
		// With milestone one selected, the open command for the row of two must not be executable,
		// while the one for the row of one must be.
		grid.setSelected(one);
		// Each open command comes from a fresh technical column renderer of the grid with a dummy
		// display context; the cast fails if the grid returns another renderer type.
		CommandField openTwo = (CommandField) ((POSSecurityCheckingGridComponent.POSMilestoneTechnicalColumnRenderer) grid.createTechnicalColumnRenderer()).createOpenCommand(new DummyDisplayContext(), rowOfTwo);
		assertFalse(openTwo.isExecutable().isExecutable());
		FormGroup rowOfOne = rows.get(shown.indexOf(one));
		CommandField openOne = (CommandField) ((POSSecurityCheckingGridComponent.POSMilestoneTechnicalColumnRenderer) grid.createTechnicalColumnRenderer()).createOpenCommand(new DummyDisplayContext(), rowOfOne);
		assertTrue(openOne.isExecutable().isExecutable());
	}
}
