/*
 * Creates projects, commits revisions, takes wrappers of objects as of an older revision and opens
 * the historicVersion layout on them. Running its compare command switches a compare algorithm on
 * the component, and the test asks that algorithm which object it compares with. The second test
 * also asks the command dispatcher whether the command is executable on a historic wrapper and on
 * a current object.
 */
package com.cyrarix.project.pos.layout.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.meta.form.component.EditAttributedComponent;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.mig.html.layout.CommandDispatcher;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.execution.ExecutableState;

/**
 * Job "compare mode for historic versions": on a historic version the compare command switches the
 * component to compare it with the current state: a status report with the project's latest
 * report, another object with its current version.
 */
@DisplayName("Job: Compare mode for historic versions")
class CompareModeJobTest {

	/**
	 * One day in milliseconds, used to date the new status report one day after the project's
	 * start.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("an old status report is compared with the project's latest report; a second click ends compare mode")
	void historicReport() {
		POSProject project = PosElements.project("Compared", 30);
		StatusReport old = project.getStatusReportLast();
		// The work-in-progress flag is cleared before the commit, so the version at revision then
		// has it off.
		old.setWorkInProgress(false);
		Revision then = commit();
		// A newer report, dated one day after the project's start, becomes the project's latest,
		// so old and latest differ.
		StatusReport latest = project.createStatusReport(new Date(project.getStartDate().getTime() + DAY));
		commit();
		// The wrapper of old as of revision then; the component is opened on it.
		StatusReport historic = WrapperHistoryUtils.getWrapper(then, old);
		EditAttributedComponent component = component(historic);
		CommandHandler handler = component.getCommandById("compareHistoricVersion");

		// The first call turns compare mode on; the second call on the same component turns it off
		// again, leaving no compare algorithm.
		handler.handleCommand(null, component, historic, Collections.emptyMap());

		assertSame(latest, project.getStatusReportLast());
		// For a status report the compare object is the project's latest report, not the current
		// version of the same report.
		assertSame(latest, component.getCompareAlgorithm().getCompareObject(component, historic));
		handler.handleCommand(null, component, historic, Collections.emptyMap());
		assertNull(component.getCompareAlgorithm());
	}

	@Test
	@DisplayName("another historic object is compared with its current version; the command shows on historic objects only")
	void historicObject() {
		POSProject project = PosElements.project("Renamed", 30);
		Revision then = commit();
		project.setValue("name", "Renamed later");
		commit();
		// The wrapper as of revision then still carries the old name, and it is a different object
		// from the live project.
		POSProject historic = WrapperHistoryUtils.getWrapper(then, project);
		EditAttributedComponent component = component(historic);

		component.getCommandById("compareHistoricVersion").handleCommand(null, component, historic, Collections.emptyMap());

		assertNotSame(project, historic);
		assertSame(project, component.getCompareAlgorithm().getCompareObject(component, historic));
		assertEquals(ExecutableState.EXECUTABLE, compareState(component));
		// On a component showing the current project the command resolves to NOT_EXEC_HIDDEN, so
		// it is not shown there.
		assertEquals(ExecutableState.NOT_EXEC_HIDDEN, compareState(component(project)));
	}

	private static ExecutableState compareState(EditAttributedComponent component) {
		// Resolves the command's state with an empty argument map, as the dispatcher does before
		// showing a command.
		return CommandDispatcher.resolveExecutableState(component.getCommandById("compareHistoricVersion"), component,
			Collections.emptyMap());
	}

	private static Revision commit() {
		PersistencyLayer.getKnowledgeBase().commit();
		// The last revision is only reachable through the DBKnowledgeBase type.
		return ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getLastRevision();
	}

	private static EditAttributedComponent component(Object model) {
		// Opens the historicVersion layout and sets the given object, historic or current, as its
		// model.
		EditAttributedComponent result = (EditAttributedComponent) LayoutStorage.open("historicVersion");
		result.setModel(model);
		return result;
	}
}
