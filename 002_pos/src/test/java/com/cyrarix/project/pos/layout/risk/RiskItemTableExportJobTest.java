/*
 * Tests RiskItemChartTableExportSupport.exportRiskItems, which puts a SlideReplacement under
 * "ADDSLIDES_RISK_ITEM_TABLE" into the given values map. Each slide value is an
 * OfficeExportValueHolder whose exportData maps the table name to an Object[][] of StyledValue
 * cells. The helpers rows, text and color unwrap that structure.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.base.office.ppt.StyledValue;
import com.cyrarix.mig.html.HTMLFormatter;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.Activity;
import com.cyrarix.risk.base.risks.TLRisk;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;

/**
 * Job "risk/issue/activity PowerPoint table helper": the rows of risk items go into table slides
 * of at most 19 rows, the risks by risk index with their activities below them.
 */
@DisplayName("Job: Risk/issue/activity PowerPoint table helper")
class RiskItemTableExportJobTest {

	/**
	 * This is the table key passed to the export support, and rows() uses it to read each slide's
	 * cells.
	 */
	private static final String TABLE = "FIXEDTABLE_RISK_ITEMS";

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("40 risks give slides of 19, 19 and 2 rows of the risk table, the highest risk index first as number 1")
	void fortyRisks() {
		POSProject project = PosElements.project("RiskTable", 30);
		List<RiskItem> risks = new ArrayList<>();
		for (int i = 0; i < 40; i++) {
			RiskItem risk = (RiskItem) project.createRisk("Risk " + i, null);
			// Each risk gets its loop index as risk index, so "Risk 39" has the highest value and
			// is expected first, as number 1.
			risk.setValue("riskIndex", (double) i);
			risks.add(risk);
		}
		Map<String, Object> values = new HashMap<>();

		new RiskItemChartTableExportSupport(TABLE).exportRiskItems(values, risks, risks.get(0));

		SlideReplacement slides = (SlideReplacement) values.get("ADDSLIDES_RISK_ITEM_TABLE");
		assertEquals("riskItem/RiskItemTable.pptx", slides.getTemplate());
		// Forty rows at 19 per slide give 19 + 19 + 2, that is, three slides.
		assertEquals(List.of(19, 19, 2), slides.getValues().stream().map(slide -> rows(slide).length).toList());
		Object[] first = rows(slides.getValues().get(0))[0];
		assertEquals(List.of("1", "Risk 39"), List.of(text(first[0]), text(first[1])));
		// The first two slides hold numbers 1 to 38, so the second row of the third slide is
		// number 40.
		assertEquals("40", text(rows(slides.getValues().get(2))[1][0]));
		// The backgrounds of the first two rows are expected to differ, so neighbouring rows are
		// told apart by the colour of their first cell.
		assertNotEquals(color(first), color(rows(slides.getValues().get(0))[1]));
	}

	@Test
	@DisplayName("a risk's activities follow it by name without number; an issue table has five columns")
	void activitiesAndIssues() {
		POSProject project = PosElements.project("RiskTableActivities", 30);
		// The cast to TLRisk is needed here to add activities to the risk.
		TLRisk risk = (TLRisk) project.createRisk("Flood", null);
		Date due = new Date();
		for (String name : List.of("Sandbags", "Dam")) {
			Activity activity = project.createActivity(due, name);
			risk.addActivity(activity);
		}
		RiskItem later = (RiskItem) project.createRisk("Drought", null);
		Map<String, Object> values = new HashMap<>();

		// The second constructor argument is a template path prefix; with it, the issue template
		// is expected to be "risks/IssueTable.pptx", while the one-argument form in fortyRisks
		// gives "riskItem/RiskItemTable.pptx".
		new RiskItemChartTableExportSupport(TABLE, "risks/").exportRiskItems(values, List.of(risk, later), risk);

		Object[][] rows = rows(((SlideReplacement) values.get("ADDSLIDES_RISK_ITEM_TABLE")).getValues().get(0));
		// Activity rows carry a blank in the number column, so the next risk, "Drought", is number
		// 2 even though it is the fourth row.
		assertEquals(List.of("1", " ", " ", "2"), List.of(text(rows[0][0]), text(rows[1][0]), text(rows[2][0]), text(rows[3][0])));
		// The activities were added as "Sandbags" then "Dam", but they are expected by name: "Dam"
		// first.
		assertEquals(List.of("Flood", "Dam", "Sandbags", "Drought"), List.of(text(rows[0][1]), text(rows[1][1]), text(rows[2][1]), text(rows[3][1])));
		// Column 5 of an activity row holds the due date in the formatter's date format.
		assertEquals(HTMLFormatter.getInstance().formatDate(due), text(rows[1][5]));

		RiskItem issue = (RiskItem) project.createIssue(due, "Late parts", 1);
		// This reuses the same values map; the test then expects the "ADDSLIDES_RISK_ITEM_TABLE"
		// entry to hold the issue table instead.
		new RiskItemChartTableExportSupport(TABLE, "risks/").exportRiskItems(values, List.of(issue), issue);
		SlideReplacement issues = (SlideReplacement) values.get("ADDSLIDES_RISK_ITEM_TABLE");
		assertEquals("risks/IssueTable.pptx", issues.getTemplate());
		assertEquals(5, rows(issues.getValues().get(0))[0].length);
	}

	private static Object[][] rows(Object slide) {
		return (Object[][]) ((Map<?, ?>) ((OfficeExportValueHolder) slide).exportData).get(TABLE);
	}

	private static Object text(Object cell) {
		return ((StyledValue) cell).getValue();
	}

	private static Object color(Object[] row) {
		return ((StyledValue) row[0]).getBackgroundColor();
	}
}
