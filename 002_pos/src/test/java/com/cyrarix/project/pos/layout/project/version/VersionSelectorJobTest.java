/*
 * The project's last status report is marked finished in a committed transaction, so that it has a
 * report revision. The test then opens the "projectVersions" layout, which holds both the
 * "versionSelector" and the "projectVersion" edit screen. The revision select field and the
 * compare command field are driven through the selector's form context. The screen's model and
 * compare algorithm are checked after each choice, which proves that the two components are
 * linked.
 */
package com.cyrarix.project.pos.layout.project.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.form.model.CommandField;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.project.ProjectEditComponent;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.statusReport.StatusReport;

/**
 * Job "version (revision) selector with compare toggle": picking the revision of a finished status
 * report shows the project in that revision; the compare toggle compares the project form with it
 * until the current revision is picked again.
 */
@DisplayName("Job: version (revision) selector with compare toggle")
class VersionSelectorJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a report's revision selects the historic project; compare is on until the current revision")
	void selectAndCompare() {
		Project project = PosElements.project("Versioned", 30);
		StatusReport report = project.getStatusReportLast();
		// The change is committed inside try-with-resources so that the finished report exists in
		// a committed state before its report revision is read.
		try (Transaction tx = PersistencyLayer.getKnowledgeBase().beginTransaction()) {
			report.setWorkInProgress(false);
			tx.commit();
		}
		Revision revision = report.getReportRevision();
		LayoutComponent layout = LayoutStorage.open("projectVersions");
		VersionSelectorComponent selector =
			(VersionSelectorComponent) layout.getComponentByName(ComponentName.newName("versionSelector"));
		ProjectEditComponent screen = (ProjectEditComponent) layout.getComponentByName(ComponentName.newName("projectVersion"));

		selector.setModel(project);
		// A newly set model starts on the current revision.
		assertSame(Revision.CURRENT, selector.getSelectedRevision());
		FormContext form = selector.getFormContext();
		SelectField revisions = (SelectField) form.getField(VersionSelectorComponent.REVISION_SELECTION_FIELD);
		// The options must be exactly the current revision followed by the report's revision, in
		// this order.
		assertEquals(List.of(Revision.CURRENT, revision), revisions.getOptions());
		CommandField toggle = (CommandField) form.getMember(VersionSelectorComponent.TOGGLE_COMPARE_FIELD);
		// The compare toggle is hidden while the current revision is selected.
		assertFalse(toggle.isVisible());

		revisions.setAsSingleSelection(revision);
		assertSame(revision, selector.getSelectedRevision());
		// The screen must show the very history wrapper of the project at the chosen revision,
		// which is not the current object.
		assertSame(WrapperHistoryUtils.getWrapper(revision, project), screen.getModel());
		assertFalse(WrapperHistoryUtils.isCurrent((Project) screen.getModel()));
		assertTrue(toggle.isVisible());
		// Running the toggle sets a compare algorithm on the screen.
		toggle.executeCommand(DefaultDisplayContext.getDisplayContext());
		assertNotNull(screen.getCompareAlgorithm());

		// Going back to the current revision hides the toggle, clears the compare algorithm and
		// gives the screen the live project again.
		revisions.setAsSingleSelection(Revision.CURRENT);
		assertFalse(toggle.isVisible());
		assertNull(screen.getCompareAlgorithm());
		assertSame(project, screen.getModel());
	}
}
