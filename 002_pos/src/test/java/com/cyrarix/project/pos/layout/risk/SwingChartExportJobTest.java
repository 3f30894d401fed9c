/*
 * Tests the swing chart PowerPoint export. Goals come from KPIs created by newKPI and assigned
 * through addAssignedGoalFor. Risk items are rated per goal holder and KPI through rate(), which
 * stores a DefaultRiskItemRating. The swingCharts screen's export command, reached through
 * manager(), writes a pptx into the temp directory's "downloads" folder, which the test reads back
 * with Apache POI. A second test checks table paging through getExportValues without a file, and a
 * third drives the deprecated swingChartTable screen.
 */
package com.cyrarix.project.pos.layout.risk;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.poi.sl.extractor.SlideShowExtractor;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTableRow;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.base.office.ppt.SlideReplacement;
import com.cyrarix.basic.Settings;
import com.cyrarix.layout.form.component.FormComponent;
import com.cyrarix.layout.form.model.SelectField;
import com.cyrarix.layout.progress.DefaultProgressInfo;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.PosElements;
import com.cyrarix.project.pos.PosStart;
import com.cyrarix.project.pos.layout.kpi.MultiSwingChartComponent;
import com.cyrarix.project.pos.stem.project.POSProject;
import com.cyrarix.project.pos.stem.project.POSSubElement;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.KPCategory;
import com.cyrarix.risk.base.kpi.KPFactory;
import com.cyrarix.risk.base.kpi.KPSummable;
import com.cyrarix.risk.base.risks.DefaultRiskItemRating;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.export.AbstractOfficeExportHandler.OfficeExportValueHolder;
import com.cyrarix.util.model.ModelService;

/**
 * Job "swing chart PowerPoint export": the charts of the selected goals go into a presentation,
 * each with a table of the risk items rated for the goal, summed per category.
 */
@DisplayName("Job: Swing chart PowerPoint export")
class SwingChartExportJobTest {

	@BeforeAll
	static void start() throws Exception {
		PosStart.ensureStarted();
	}

	@Test
	@DisplayName("a slide with the chart of the goal selected and refreshed, then its table: a closed risk rated 2.5 and -1.0 gives 1.5, then the scheduled risk")
	void export() throws Exception {
		POSProject project = PosElements.project("Swing", 60);
		POSSubElement part = PosElements.child(project, "Subproject", "Swing part");
		// Both KPIs use the "riskBased" value set.
		KPSummable kpi = newKPI("Swing budget", "riskBased");
		AssignedGoal goal = project.addAssignedGoalFor(kpi);
		// This second goal is assigned to the project but never selected; its 3.0 rating of the
		// closed risk must not show up in the table.
		KPSummable unselected = newKPI("Unselected budget", "riskBased");
		project.addAssignedGoalFor(unselected);
		// Assigning the same KPI to the subproject makes ratings stored for "part" count toward
		// the goal as well.
		part.addAssignedGoalFor(kpi);
		RiskItem closed = (RiskItem) project.createRisk("Closed risk", null);
		closed.setValue("dateClosed", new Date());
		RiskItem scheduled = (RiskItem) part.createRisk("Scheduled risk", null);
		scheduled.setValue("scheduledForCalculation", Boolean.TRUE);
		// The closed risk has ratings from two holders, 2.5 on the project and -1.0 on the part;
		// they are expected to sum to 1.5 in one row.
		rate(project, kpi, closed, 2.5);
		rate(part, kpi, closed, -1.0);
		rate(part, kpi, scheduled, 4.0);
		rate(project, unselected, closed, 3.0);
		MultiSwingChartComponent charts = charts(project);
		FormComponent select = (FormComponent) charts.getMaster();
		((SelectField) select.getFormContext().getField("goalSelection")).setAsSelection(List.of(goal));
		// The selection set on the goal field above takes effect only once the refresh command
		// runs; the charts then follow that selection.
		select.getCommandById("RefreshRPMSelectCommand").handleCommand(null, select, project, Collections.emptyMap());

		// Runs the export command on the charts component with the project as model.
		HandlerResult result = manager(charts).handleCommand(null, charts, project, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		try (InputStream in = new FileInputStream(new File(Settings.getInstance().getTempDir(), "downloads/Swingcharts.pptx"));
				XMLSlideShow show = new XMLSlideShow(in);
				SlideShowExtractor<?, ?> extractor = new SlideShowExtractor<>(show)) {
			assertTrue(extractor.getText().contains("Swing budget"));
			// Only the one selected goal has a chart, so the show holds exactly one picture.
			assertEquals(1, show.getPictureData().size());
			// Columns 0, 2 and 3 are read: the rating, the risk name and the element name. The
			// closed risk belongs to the project "Swing" and the scheduled risk to "Swing part".
			assertEquals(List.of(List.of("1.5", "Closed risk", "Swing"), List.of("4.0", "Scheduled risk", "Swing part")),
				rows(show, 0, 2, 3));
		}
	}

	@Test
	@DisplayName("table rows are paged by their lines: five rows of six lines give table slides of 2, 2 and 1 rows")
	void paging() {
		POSProject project = PosElements.project("SwingPaged", 60);
		KPSummable kpi = newKPI("Paged budget", "riskBased");
		project.addAssignedGoalFor(kpi);
		// Six words of 20 characters each make every risk name span six lines. The expected pages
		// then hold two rows each, so five rows give 2, 2 and 1.
		String sixLines = "Twentycharacterword1 Twentycharacterword2 Twentycharacterword3 Twentycharacterword4 "
			+ "Twentycharacterword5 Twentycharacterword6";
		for (int i = 0; i < 5; i++) {
			// Prefixing the loop index keeps the five names distinct.
			RiskItem risk = (RiskItem) project.createRisk(i + sixLines, null);
			// Each risk is closed and rated 1.0, as the closed risk in export() is, so that it
			// gets a row in the table.
			risk.setValue("dateClosed", new Date());
			rate(project, kpi, risk, 1.0);
		}

		MultiSwingChartComponent charts = charts(project);
		// getExportValues returns the nested export data without writing a file, which lets the
		// test count rows per slide.
		OfficeExportValueHolder export = manager(charts).getExportValues(new DefaultProgressInfo(), Collections.emptyMap(), charts);

		// The path into the data goes from ADDSLIDES_CONTENT to the first content slide, then
		// ADDSLIDES_CHARTS to the first chart, then ADDSLIDES_SWING_TABLE to its pages.
		Map<?, ?> content = (Map<?, ?>) ((OfficeExportValueHolder) ((SlideReplacement) ((Map<?, ?>) export.exportData)
			.get("ADDSLIDES_CONTENT")).getValues().get(0)).exportData;
		Map<?, ?> chart = (Map<?, ?>) ((OfficeExportValueHolder) ((SlideReplacement) content.get("ADDSLIDES_CHARTS"))
			.getValues().get(0)).exportData;
		List<Integer> pages = new ArrayList<>();
		for (Object page : ((SlideReplacement) chart.get("ADDSLIDES_SWING_TABLE")).getValues()) {
			// Each page's row count is the length of its "FIXEDTABLE_RISK_ITEMS" array.
			pages.add(((Object[][]) ((Map<?, ?>) ((OfficeExportValueHolder) page).exportData).get("FIXEDTABLE_RISK_ITEMS")).length);
		}
		assertEquals(List.of(2, 2, 1), pages);
	}

	@Test
	@DisplayName("the deprecated chart component lists the ticked risk items with their rating for the selected goal")
	void deprecatedComponent() throws Exception {
		POSProject project = PosElements.project("SwingOld", 60);
		KPSummable kpi = newKPI("Old budget", "riskBased");
		project.addAssignedGoalFor(kpi);
		RiskItem ticked = (RiskItem) project.createRisk("Ticked risk", null);
		// Only this risk is flagged for calculation; the unticked risk, rated 1.0, is expected to
		// be left out.
		ticked.setValue("scheduledForCalculation", Boolean.TRUE);
		rate(project, kpi, ticked, 4.0);
		rate(project, kpi, (RiskItem) project.createRisk("Unticked risk", null), 1.0);
		LayoutComponent screen = LayoutStorage.open("swingChartTable");
		// The selection component gets the project as model; the chart component next to it is the
		// one that exports.
		screen.getComponentByName(ComponentName.newName("swingChartTableSelect")).setModel(project);
		LayoutComponent chart = screen.getComponentByName(ComponentName.newName("swingChartTable"));

		HandlerResult result = chart.getCommandById("exportPowerpoint").handleCommand(null, chart, project, Collections.emptyMap());

		assertTrue(result.isSuccess(), result::toString);
		try (InputStream in = new FileInputStream(new File(Settings.getInstance().getTempDir(), "downloads/swingChartTable.pptx"));
				XMLSlideShow show = new XMLSlideShow(in)) {
			// Columns 0, 2, 3 and 4 are read: the rating, the KPI name, the risk name and the
			// element name.
			assertEquals(List.of(List.of("4.0", "Old budget", "Ticked risk", "SwingOld")), rows(show, 0, 2, 3, 4));
		}
	}

	/** The given cells of the rows of the risk item tables of the given presentation. */
	private static List<List<String>> rows(XMLSlideShow show, int... columns) {
		List<List<String>> result = new ArrayList<>();
		for (XSLFSlide slide : show.getSlides()) {
			for (XSLFShape shape : slide.getShapes()) {
				if (shape instanceof XSLFTable) {
					List<XSLFTableRow> rows = ((XSLFTable) shape).getRows();
					// Rows are read from index 1 onwards, because the first row of each table
					// holds the column headings.
					for (XSLFTableRow row : rows.subList(1, rows.size())) {
						List<String> cells = new ArrayList<>();
						for (int column : columns) {
							cells.add(row.getCells().get(column).getText());
						}
						result.add(cells);
					}
				}
			}
		}
		return result;
	}

	/** The export command of the charts, as the chart component registers it. */
	private static SwingChartExportManager manager(MultiSwingChartComponent charts) {
		// The command id is cast to SwingChartExportManager, so that paging() can call
		// getExportValues on it directly.
		return (SwingChartExportManager) charts.getCommandById("exportSwingCharts");
	}

	/** The charts of the swing chart screen, a chart per goal selected in its selection of the given model. */
	private static MultiSwingChartComponent charts(AssignedGoalHolder model) {
		LayoutComponent screen = LayoutStorage.open("swingCharts");
		// The chart component builds one chart per goal chosen in the selection component, so the
		// model is set there rather than on the charts.
		screen.getComponentByName(ComponentName.newName("swingChartSelect")).setModel(model);
		return (MultiSwingChartComponent) screen.getComponentByName(ComponentName.newName("swingCharts"));
	}

	private static void rate(AssignedGoalHolder holder, KPSummable kpi, RiskItem item, double value) {
		// Builds a rating that ties one value to a goal holder, a KPI and a risk item, then stores
		// it; one risk item can hold ratings from several holders for the same KPI.
		DefaultRiskItemRating rating = new DefaultRiskItemRating();
		rating.setAssignedGoalHolder(holder);
		rating.setKPI(kpi);
		rating.setRiskItem(item);
		rating.setValue(value);
		RiskItemStorage.getInstance().storeRiskItemRating(rating);
	}

	private static KPSummable newKPI(String name, String valueSet) {
		KPCategory root = KPFactory.getRootCategory();
		// The KPI type is looked up by the simple class name in the module of the root category's
		// structure, and the KPI is then created as a child of that root.
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(root.getStructureName())
			.getType(KPSummable.class.getSimpleName());
		KPSummable kpi = (KPSummable) root.createChild(name, type);
		kpi.setValue(AssignedGoalValueAccessor.ATTRIBUTE_VALUE_SET, valueSet);
		return kpi;
	}
}
