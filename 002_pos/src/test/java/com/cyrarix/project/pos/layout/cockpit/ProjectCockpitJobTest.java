/*
 * Opens the project cockpit layout, points its project list at the security root, marks two of
 * three projects in the marker column and then reads the status table and issue tree of the same
 * layout. The assertions rely on the marks reaching the other components without any further call.
 * Helpers find child components by name, read a table cell as a report beacon and tick a project's
 * marker cell.
 */
package com.cyrarix.project.pos.layout.cockpit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.tree.component.TreeComponent;
import com.cyrarix.layout.tree.model.TreeUIModel;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.layout.table.MultiSelectionTableComponent;
import com.cyrarix.risk.base.issues.Issue;
import com.cyrarix.tool.boundsec.securityObjectProvider.SecurityRootObjectProvider;

/**
 * Job "project cockpit": the projects marked in the cockpit's project list become the columns of
 * the status table; its rows are the elements of these projects by name, each cell the latest
 * status report of the element of that name in that project. The issue list shows their issues.
 */
@DisplayName("Job: Project cockpit")
class ProjectCockpitJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("two marked projects with a \"Design\" each: a column each, one row per element name, cells the elements' reports")
	void statusMatrix() {
		POSProject first = PosElements.project("CockpitAlpha", 30);
		// Both projects have a Design element and one element the other lacks, so the rows are
		// expected to be the union of the element names.
		POSSubElement firstDesign = PosElements.child(first, "Subproject", "Design");
		PosElements.child(first, "Subproject", "Build");
		POSProject second = PosElements.project("CockpitBeta", 30);
		POSSubElement secondDesign = PosElements.child(second, "Subproject", "Design");
		PosElements.child(second, "Subproject", "Test");
		// Gamma is never marked, so it must get no column.
		PosElements.project("CockpitGamma", 30);
		// This issue of firstDesign must appear among the children of the issue tree's root.
		Issue late = firstDesign.createIssue(new Date(), "Late design", 1);
		LayoutComponent cockpit = LayoutStorage.open("projectCockpit");
		MultiSelectionTableComponent projects = (MultiSelectionTableComponent) component(cockpit, "cockpitProjects");
		// With the security root as model the list's displayed rows are the projects themselves,
		// which mark looks up by indexOf.
		projects.setModel(SecurityRootObjectProvider.INSTANCE.getSecurityRoot());

		mark(projects, first);
		mark(projects, second);

		TableViewModel table = ((ProjectCockpitStatusTableComponent) component(cockpit, "cockpitStatus")).getViewModel();
		// Column 0 holds the element name; the project columns follow the order of marking.
		assertEquals(List.of("name", "CockpitAlpha", "CockpitBeta"), table.getColumnNames());
		// Row 0 holds the projects' own reports; then come element names in order of first
		// appearance, the first project's before the names only the second project adds.
		assertEquals(List.of(I18NConstants.ALL_PROJECTS.getKey(), "Design", "Build", "Test"), table.getDisplayedRows());
		assertEquals("Design", table.getValueAt(1, 0));
		assertSame(firstDesign.getStatusReportLast(), beacon(table, 1, 1).getReport());
		assertSame(secondDesign.getStatusReportLast(), beacon(table, 1, 2).getReport());
		assertSame(first.getStatusReportLast(), beacon(table, 0, 1).getReport());
		// Row 2 is Build, which only the first project has, so the second project's cell is null.
		assertNull(table.getValueAt(2, 2));
		@SuppressWarnings("unchecked")
		TreeUIModel<Object> issues = (TreeUIModel<Object>) ((TreeComponent) component(cockpit, "cockpitIssues")).getTreeData().getTreeModel();
		assertTrue(issues.getChildren(issues.getRoot()).contains(late));
	}

	private static LayoutComponent component(LayoutComponent cockpit, String name) {
		return cockpit.getComponentByName(ComponentName.newName(name));
	}

	private static OwnProjectsAccessor.ReportBeacon beacon(TableViewModel table, int row, int column) {
		return (OwnProjectsAccessor.ReportBeacon) table.getValueAt(row, column);
	}

	private static void mark(MultiSelectionTableComponent table, POSProject project) {
		TableViewModel view = table.getViewModel();
		((FormField) view.getValueAt(view.getDisplayedRows().indexOf(project), view.getColumnNames().indexOf("marker")))
			.setValue(Boolean.TRUE);
	}
}
