/*
 * Checks two things: the data that POSStatusReportHelper gives the report views, and the number
 * formats of StatusReportFormats. reportData builds a project with one open and one closed risk
 * and a child whose report is finished, and reads both the risk list and the transient value map.
 * formats fixes Locale.US so the expected separators do not depend on the machine.
 */
package com.cyrarix.project.pos.layout.statusreport;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.risks.Risk;

/**
 * Job "report data and formats used by other parts": the open risk items of a report, its
 * milestones and sub reports, and the number formats of the report views.
 */
@DisplayName("Job: report data and formats used by other parts")
class ReportDataJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a report lists the open risks of its owner, the owner's milestones and the last closed reports of its children")
	void reportData() {
		POSProject project = PosElements.project("Data", 30);
		POSSubElement child = PosElements.child(project, "Subproject", "Part");
		StatusReport childReport = child.getStatusReportLast();
		// The child's report is marked finished so that it counts as the child's last closed
		// report, which SUB_REPORTS lists.
		childReport.setWorkInProgress(false);
		Risk open = project.createRisk("Open", null);
		// Setting dateClosed makes this risk closed, so getRisks must leave it out and return only
		// "Open".
		project.createRisk("Closed", null).setValue("dateClosed", new Date());
		StatusReport report = project.getStatusReportLast();

		assertEquals(List.of(open), POSStatusReportHelper.INSTANCE.getRisks(report));
		Map<String, Object> values = POSStatusReportHelper.INSTANCE.getTransientValuesForStatusReport(report);
		assertEquals(project.getMilestones(true), values.get(POSStatusReportHelper.MILESTONES));
		// SUB_REPORTS holds a plain collection. It is copied into a list to compare it with the
		// expected single report.
		assertEquals(List.of(childReport), new ArrayList<>((Collection<?>) values.get(POSStatusReportComponentConstants.SUB_REPORTS)));
	}

	@Test
	@DisplayName("percentages are shown in percent with one decimal, EUR values grouped without decimals")
	void formats() {
		StatusReportFormats formats = new StatusReportFormats(Locale.US);

		// The percentage format multiplies by 100 and keeps one decimal, with a space before the
		// sign: 0.256 gives "25.6 %".
		assertEquals("25.6 %", formats.getPercentageFormat().format(0.256));
		// The EUR format groups thousands with commas under Locale.US and drops decimals: 1234567
		// gives "1,234,567".
		assertEquals("1,234,567", formats.getEURFormat().format(1234567));
	}
}
