/*
 * Checks the milestone dependency list of the Gantt chart. The project has Design and Build
 * subprojects, and the Designed milestone gets two successors in Build: one dated before it and
 * one after. The "projectGantt" layout is opened on the project, its filter is updated, and the
 * displayed rows of the "ganttDependencies" dialog are read. Each row is a map keyed by the
 * builder's column constants. Two rows are expected, the earlier successor first and marked
 * violated.
 */
package com.cyrarix.project.pos.layout.gantt;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Job "milestone dependency list": the list of the Gantt chart's dependencies names each
 * dependency between milestones of the chart's structure once and marks the violated ones.
 */
@DisplayName("Job: Milestone dependency list")
class ProjectGanttDependencyJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("of two successors of a milestone in another element, the one dated before it is violated")
	void dependencies() {
		AbstractProjectElement project = PosElements.project("Dependent", 100);
		AbstractProjectElement design = PosElements.child(project, "Subproject", "Design");
		AbstractProjectElement build = PosElements.child(project, "Subproject", "Build");
		// Offsets count from the project start. Designed is at day 50, Early start at day 40 and
		// Review at day 60.
		Milestone designed = design.addNewMilestone(day(project, 50), "Designed");
		Milestone early = build.addNewMilestone(day(project, 40), "Early start");
		Milestone review = build.addNewMilestone(day(project, 60), "Review");
		// Dependencies are set only on the predecessor side; each must still appear exactly once
		// in the list.
		designed.setValue(Milestone.SUCCESSORS, Arrays.asList(early, review));
		LayoutComponent gantt = LayoutStorage.open("projectGantt");
		ProjectGanttChartFilterComponent filter =
			(ProjectGanttChartFilterComponent) gantt.getComponentByName(ComponentName.newName("ganttFilter"));
		filter.setModel(project);
		// The filter's form context is created before update, matching the order the host uses.
		filter.getFormContext();
		filter.update();

		List<?> rows = ((TableComponent) gantt.getDialog("ganttDependencies")).getViewModel().getDisplayedRows();

		assertEquals(2, rows.size());
		Map<?, ?> first = (Map<?, ?>) rows.get(0);
		assertEquals(designed, first.get(ProjectGanttDependencyModelBuilder.COLUMN_PRE_MILESTONE));
		assertEquals(early, first.get(ProjectGanttDependencyModelBuilder.COLUMN_SUC_MILESTONE));
		assertEquals(build, first.get(ProjectGanttDependencyModelBuilder.COLUMN_SUC_HOLDER));
		// Early start at day 40 comes before Designed at day 50, so this dependency is violated.
		assertEquals(Boolean.TRUE, first.get(ProjectGanttDependencyModelBuilder.COLUMN_VIOLATED));
		// Review at day 60 follows Designed at day 50, so it is not violated.
		assertEquals(Boolean.FALSE, ((Map<?, ?>) rows.get(1)).get(ProjectGanttDependencyModelBuilder.COLUMN_VIOLATED));
	}

	private static Date day(AbstractProjectElement project, int days) {
		// DAY is a long, so days × DAY does not overflow int for 100 days.
		return new Date(project.getStartDate().getTime() + days * DAY);
	}
}
