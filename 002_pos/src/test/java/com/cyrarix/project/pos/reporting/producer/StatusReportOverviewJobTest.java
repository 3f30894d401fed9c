/*
 * Sets up, once, a project with five subprojects: three with a finished report 10, 20 and 30 days
 * ago, one with a report 200 days ago and one with none. Each test opens the
 * "statusReportOverview" screen, puts its own filter on the screen's tree, builds the chart and
 * reads the rows from the chart's node tree. Rows are compared by their keys, which are the
 * elements themselves, so the asserted order is the order in which the tree lists the elements.
 */
package com.cyrarix.project.pos.reporting.producer;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.basic.col.filter.TrueFilter;
import com.cyrarix.element.layout.structured.StructuredElementTreeModel;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.model.ChartNode;

/**
 * Job "status report overview chart": the chart shows the tree below the chosen element, and for
 * each element with finished reports its reports by date in the element's row.
 */
@DisplayName("Job: Status report overview (tree info) chart")
class StatusReportOverviewJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	private static Project _project;

	/**
	 * Parts 1 to 3 in creation order; index 0 is Part 1, whose report is the most recent.
	 */
	private static List<StructuredElement> _children = new ArrayList<>();

	/**
	 * The subproject whose only report lies 200 days back, before the project's start at 100 days
	 * back.
	 */
	private static AbstractProjectElement _old;

	@BeforeAll
	static void projectWithReports() throws Exception {
		PosStart.ensureStarted();
		Date start = new Date(System.currentTimeMillis() - 100 * DAY);
		_project = ProjectRoot.getInstance().createProject("Overview", start, new Date(start.getTime() + 200 * DAY));
		for (int n = 1; n <= 3; n++) {
			AbstractProjectElement child = _project.createSubProject("Part " + n);
			// Part n's report lies n times 10 days back: Part 1 at 10 days, Part 2 at 20 and Part
			// 3 at 30.
			finishedReport(child, new Date(System.currentTimeMillis() - n * 10 * DAY));
			_children.add(child);
		}
		_old = _project.createSubProject("Old");
		finishedReport(_old, new Date(System.currentTimeMillis() - 200 * DAY));
		// Gets no report, so it is expected to get no row.
		_project.createSubProject("Without reports");
	}

	@Test
	@DisplayName("children with finished reports get a row each, at their place in the tree; reports of the chosen weeks show")
	void rowsOfReports() {
		List<ChartNode> rows = rows(TrueFilter.INSTANCE);

		// The tree lists the children from the last one up: "Without reports" 0, "Old" 1, ...
		assertEquals(Arrays.asList(_old, _children.get(2), _children.get(1), _children.get(0)), keys(rows));
		// The Old row has no children: its one report, 200 days back, is not among the reports
		// shown.
		assertEquals(0, rows.get(0).getChildren().size());
		for (int row = 1; row < 4; row++) {
			assertEquals(1, rows.get(row).getChildren().size());
			// Each of these rows holds one node whose value is the row plus one: Part 3 in row 1
			// gives 2, Part 2 in row 2 gives 3 and Part 1 in row 3 gives 4.
			assertEquals(Integer.valueOf(row + 1), rows.get(row).getChildren().get(0).getValue());
		}
	}

	@Test
	@DisplayName("the chart shows the children the tree above it shows")
	void treeFilter() {
		StructuredElement hidden = _children.get(1);
		// Hiding Part 2 in the tree is expected to drop only its row and keep the others in order.
		List<ChartNode> rows = rows(element -> element != hidden);

		assertEquals(Arrays.asList(_old, _children.get(2), _children.get(0)), keys(rows));
	}

	/**
	 * The rows of the overview of the project below a tree filtered by the given filter: the
	 * partitions of the elements with finished reports in the chosen time.
	 */
	private static List<ChartNode> rows(Filter<? super StructuredElement> treeFilter) {
		LayoutComponent screen = LayoutStorage.open("statusReportOverview");
		TreeComponent tree = (TreeComponent) screen.getComponentByName(ComponentName.newName("statusReportOverviewTree"));
		// The tree's filter as the user sets it.
		tree.getTreeData().setTreeModel(new StructuredElementTreeModel(ProjectRoot.getInstance(), treeFilter));
		ChartConfigComponent chart =
			(ChartConfigComponent) screen.getComponentByName(ComponentName.newName("statusReportOverview"));
		// The chart's model is the project, so its rows come from the project's subprojects.
		chart.setModel(_project);

		// The chart is built first and its result is dropped; the rows are then read from the
		// chart's node tree, as the children of the root's first child.
		PosCharts.chart(chart);
		return PosCharts.tree(chart).getRoot().getChildren().get(0).getChildren();
	}

	/**
	 * Maps each node to its key and keeps the order, for comparison with lists of elements.
	 */
	private static List<Object> keys(List<ChartNode> nodes) {
		List<Object> result = new ArrayList<>();
		for (ChartNode node : nodes) {
			result.add(node.getKey());
		}
		return result;
	}

	/**
	 * Creates and commits the report, then marks it as no longer in progress and commits again.
	 */
	private static void finishedReport(AbstractProjectElement element, Date date) {
		StatusReport report = element.createStatusReport(date);
		PersistencyLayer.getKnowledgeBase().commit();
		report.setWorkInProgress(false);
		PersistencyLayer.getKnowledgeBase().commit();
	}
}
