package com.cyrarix.project.pos.layout.statusreport.commands;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.Date;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.element.version.intf.Tag;
import com.cyrarix.project.pos.PosCharts;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.statusreport.ReportKpis;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportDetail;
import com.cyrarix.risk.base.kpi.KPNumeric;
import com.cyrarix.tool.boundsec.HandlerResult;

/**
 * Job "delete a status report": a finished report is deleted with its KPI details and its finish
 * tag.
 */
@DisplayName("Job: delete a status report")
class DeleteStatusReportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("delete removes the report's details, its finish tag and the report")
	void delete() {
		POSProject project = PosElements.project("Delete", 30);
		StatusReport report = project.getStatusReportLast();
		StatusReportDetail detail =
			report.getDetail(project.addAssignedGoalFor(ReportKpis.kpi(KPNumeric.class, "Scope", "riskBased")));
		assertNotNull(detail);
		PosCharts.create(POSFinishStatusReportCommandHandler.class).closeStatusReportAndCreateNewOne(report, new Date(), "April");
		Tag tag = (Tag) report.getValue("tlTag");

		HandlerResult result = PosCharts.create(POSStatusReportDeleteHandler.class)
			.handleCommand(null, null, report, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		assertFalse(detail.tValid());
		assertFalse(tag.tValid());
		assertFalse(report.tValid());
	}
}
