/*
 * Drives scripted rows through ExcelScriptRunner against a GlobalVariableStore, where each row's
 * first argument is the store key of a project element, and then reads back that element's status
 * reports. Each test starts the host once, builds a project (and in the first test a subproject),
 * assigns the overall KPI goal so beacons can be written, and stores the project under its own
 * name so the handlers can resolve it. The first test runs edit, refresh and finish in that order
 * on the same report in progress. The second test checks how beacon words are read, and that an
 * unknown word fails the row.
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.layout.scripting.runtime.GlobalVariableStore;
import com.cyrarix.layout.scripting.template.excel.ExcelScriptRunner;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.project.revisionreport.RevisionStatusReportFactory;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;

/**
 * Job A8 "status report scripting": scripted rows write the summary and overall beacons of the
 * reports in progress of a project tree, refresh them and finish the project's report.
 */
@DisplayName("Job: status report scripting")
class StatusReportScriptingJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("edit writes summary and beacons for the whole tree, refresh runs, finish tags the project's report")
	void editRefreshFinish() throws Exception {
		AbstractKPIndicator overall = ReportKpis.overall();
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = PosElements.project("A8 Bridge", 60);
		POSSubElement deck = PosElements.child(project, "Subproject", "A8 Deck");
		// Both elements get the overall goal, because the beacon checks below read the "Overall"
		// beacon on the project's report and on the deck's report.
		project.addAssignedGoalFor(overall);
		deck.addAssignedGoalFor(overall);
		store.setValue("A8 Bridge", project);
		// The report is captured before the rows run, so the test can later show that finishing
		// made this same object the project's last report.
		StatusReport report = project.getStatusReportInProgress();

		// After the element name, the arguments come in key/value pairs. The "alle"/"ja" pair is
		// what extends the edit to the deck below the project.
		ExcelScriptRunner.run(store, EditReportTestHandler.class.getName(), "A8 Bridge", "kommentar", "on track", "ampel-aktuell", "gelb",
			"ampel-prognose", "grün", "alle", "ja");
		Object refreshed = ExcelScriptRunner.run(store, RefreshReportTestHandler.class.getName(), "A8 Bridge");
		ExcelScriptRunner.run(store, FinishReportTestHandler.class.getName(), "A8 Bridge", "datum", "01.02.2030");

		// The deck's own report in progress must carry the same summary and beacons, which shows
		// that the tree-wide pair reached the child.
		for (StatusReport edited : List.of(report, deck.getStatusReportInProgress())) {
			assertEquals("on track", edited.getString("summary"));
			assertEquals("tl.beacon.three.yellow", beacon(edited, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL));
			assertEquals("tl.beacon.three.green", beacon(edited, AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL));
		}
		assertEquals(Boolean.TRUE, refreshed);
		// The "datum" cell text is read with the day-first pattern dd.MM.yyyy, so the test parses
		// it the same way to get the expected date.
		assertEquals(new SimpleDateFormat("dd.MM.yyyy").parse("01.02.2030"), report.getValue("date"));
		assertNotNull(report.getValue("tlTag"));
		// The project's tag list must hold exactly the one tag that finishing put on the report.
		// List.copyOf turns the raw collection into a list so it can be compared by equality.
		assertEquals(List.of(report.getValue("tlTag")),
			List.copyOf((Collection<?>) project.getValue(RevisionStatusReportFactory.ATTR_TAG_LIST)));
		assertSame(report, project.getStatusReportLast());
	}

	@Test
	@DisplayName("a beacon cell reads the beacon of its word, an empty cell the gray beacon; other words stop the row")
	void beaconCells() throws Exception {
		GlobalVariableStore store = new GlobalVariableStore();
		POSProject project = PosElements.project("A8 Tower", 60);
		project.addAssignedGoalFor(ReportKpis.overall());
		store.setValue("A8 Tower", project);
		// An empty string is passed as the forecast beacon word, so the forecast beacon falls to
		// gray while the actual beacon takes red.
		ExcelScriptRunner.run(store, EditReportTestHandler.class.getName(), "A8 Tower", "ampel-aktuell", "rot", "ampel-prognose", "");

		StatusReport report = project.getStatusReportInProgress();
		assertEquals("tl.beacon.three.red", beacon(report, AssignedGoalValueAccessor.VALUE_CURRENT_ACTUAL_BEACON_MANUAL));
		assertEquals("tl.beacon.three.gray", beacon(report, AssignedGoalValueAccessor.VALUE_CURRENT_FORECAST_BEACON_MANUAL));
		// "blau" is not a beacon word, so the whole run throws a ConfigurationException instead of
		// skipping the cell.
		assertThrows(ConfigurationException.class, () -> ExcelScriptRunner.run(store, EditReportTestHandler.class.getName(),
			"A8 Tower", "ampel-aktuell", "blau"));
	}

	/**
	 * Reads the "Overall" beacon of the given value type, passing the report both as target and as
	 * context, and returns the beacon list element's name so tests can compare plain strings.
	 */
	private static String beacon(StatusReport report, AssignedGoalValueType type) {
		return ((FastListElement) report.getBeaconValue("Overall", type, report)).getName();
	}
}
