/*
 * Tests the "topIssueFor" column of the issue grid. An issue is named as top issue in the
 * in-progress status reports of a project and of two of its work packages, in a scrambled order.
 * The grid row for that issue is expected to list the project first and then the work packages in
 * numeric PSP order.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.layout.grid.GridComponent;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.issue.POSIssue;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.project.AbstractProjectElement;

/**
 * Job "issue accessor column topIssueFor": the column of the issue grid lists the elements whose
 * status reports name the issue as top issue, project elements in the order of their PSP numbers.
 */
@DisplayName("Job: Issue accessor column \"topIssueFor\"")
class TopIssueColumnJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("an issue that is top issue in the reports of a work package and of its project gives [project, work packages by PSP number]")
	void topIssueFor() {
		POSProject project = PosElements.project("TopIssues", 30);
		AbstractProjectElement sub = PosElements.child(project, "Subproject", "Sub");
		PosElements.child(sub, "Workpackage", "First");
		AbstractProjectElement second = PosElements.child(sub, "Workpackage", "Second");
		// Eight fillers push "Last" to PSP "1.1.11" while "Second" is "1.1.2". Compared as text,
		// "1.1.11" would come first, so the expected order [second, last] shows that the numbers
		// are compared numerically.
		for (int i = 0; i < 8; i++) {
			PosElements.child(sub, "Workpackage", "Filler" + i);
		}
		AbstractProjectElement last = PosElements.child(sub, "Workpackage", "Last");
		POSIssue issue = (POSIssue) project.createIssue(new Date(), "Supplier late", 1);
		// The reports are set in the order last, project, second, so the expected order cannot
		// come from the order of assignment.
		for (AbstractProjectElement element : List.of(last, project, second)) {
			element.getStatusReportInProgress().setValue("topIssues", List.of(issue));
		}

		GridComponent grid = (GridComponent) LayoutStorage.open("issueGrid");
		grid.setModel(project);
		grid.getFormContext();
		// Picks the row whose attributed object is that very issue instance.
		FormGroup row = grid.getAllVisibleFormGroups().stream().filter(group -> group.get(GridComponent.PROP_ATTRIBUTED) == issue)
			.findFirst().orElseThrow();

		// Expects the project first, then the work packages by PSP number: "1.1.2" before
		// "1.1.11".
		assertEquals(List.of(project, second, last), ((SelectField) row.getField("topIssueFor")).getSelection());
		assertEquals("1.1.2", second.getPSPIdentifier());
		assertEquals("1.1.11", last.getPSPIdentifier());
	}
}
