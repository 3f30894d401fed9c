/*
 * Builds one project with three related stakeholders and checks the stakeholder matrix screen
 * against it: the bubble chart, the drill-down dialog of a cell, the PowerPoint export and the
 * relation chart's data source. The class setup creates the project and its relations and opens
 * the screen once, and the first two tests share that screen and its matrix component through
 * static fields. Relations A and B share stake type 0 and weighting 2, while C has type 1 and
 * weighting 0, so one cell counts two relations and another counts one. openScreen wires the
 * screen as a user would: the project is selected in the projects table, and the filter's chart
 * context becomes the matrix's model.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFShape;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xslf.usermodel.XSLFTable;
import org.apache.poi.xslf.usermodel.XSLFTextShape;
import org.jfree.data.xy.XYZDataset;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.Settings;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.project.stem.stakeholder.Stakeholder;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelation;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.reporting.flex.chart.component.ChartConfigComponent;
import com.cyrarix.reporting.flex.chart.config.datasource.ComponentDataContext;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;
import com.cyrarix.tool.boundsec.CommandHandlerFactory;

/**
 * Job "stakeholder matrix chart, drill-down and PPT": the matrix counts a project's relations by
 * stake type and weighting, a click shows the stakeholders of the cell, and the PowerPoint export
 * adds the stakeholder table on slides of the template.
 */
@DisplayName("Job: Stakeholder matrix chart, drill-down and PPT")
class StakeholderMatrixJobTest {

	/**
	 * Milliseconds in a day as a long, so that 30 * DAY stays exact at 2,592,000,000.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	/** Eight lines of description: two rows fit on a table slide (height 20), the third starts the next. */
	private static final String EIGHT_LINES = "1\n2\n3\n4\n5\n6\n7\n8";

	/**
	 * Created once in setUp and shared by all tests; the relations and the screen selections refer
	 * to it.
	 */
	private static Project _project;

	private static LayoutComponent _screen;

	/**
	 * The matrix part of the shared screen; the drill-down and export tests use its chart, its
	 * click handling and its dialog.
	 */
	private static StakeholderChartProducerComponent _chart;

	@BeforeAll
	static void setUp() throws Exception {
		StemStart.ensureStarted();
		Date start = new Date(System.currentTimeMillis() + DAY);
		_project = ProjectRoot.getInstance().createProject("Job17", start, new Date(start.getTime() + 30 * DAY));
		// The arguments are list indices of stake type and weighting; A and B land in the same
		// cell, which gives that cell the count 2.
		relate("Job17 C", 1, 0);
		relate("Job17 A", 0, 2);
		relate("Job17 B", 0, 2);
		_screen = openScreen();
		_chart = (StakeholderChartProducerComponent) part(_screen, "stakeholderMatrix");
	}

	/** The stakeholder charts with the project chosen in the projects table and the filter. */
	private static LayoutComponent openScreen() {
		LayoutComponent screen = LayoutStorage.open("stakeholderMatrix");
		LayoutComponent projects = part(screen, "stakeholderProjects");
		projects.setModel(ProjectRoot.getInstance());
		// The data source of the relation chart reads this selection in the projects table, as the
		// dataSource test shows.
		projects.setSelected(_project);
		DefaultProducerFilterComponent filter = (DefaultProducerFilterComponent) part(screen, "stakeholderFilter");
		filter.setModel(_project);
		// The matrix takes the filter's chart context as its model, not the project itself.
		part(screen, "stakeholderMatrix").setModel(filter.createChartContext());
		return screen;
	}

	private static LayoutComponent part(LayoutComponent screen, String name) {
		return screen.getComponentByName(ComponentName.newName(name));
	}

	@Test
	@DisplayName("a click on the largest bubble shows the stakeholders counted in it")
	void matrixAndDrillDown() {
		// Produces the chart from the export context and reads its bubble dataset: for each item,
		// X and Y are the cell's coordinates and Z is the bubble size.
		XYZDataset bubbles = (XYZDataset) _chart.getChartProducer().produceChart(_chart.getExportChartContext())
			.getXYPlot().getDataset();
		// Scans series 0 for the item with the greatest Z, and strict > keeps the first item on
		// ties. With Z values 1 and 2, the item with 2 (the A and B cell) wins.
		int largest = 0;
		for (int item = 1; item < bubbles.getItemCount(0); item++) {
			if (bubbles.getZValue(0, item) > bubbles.getZValue(0, largest)) {
				largest = item;
			}
		}

		// The X and Y values are cast to the integer coordinates of the clicked cell.
		_chart.clickMatrixCell((int) bubbles.getXValue(0, largest), (int) bubbles.getYValue(0, largest));

		// The click opens the "stakeholderCluster" dialog of the matrix, filled with the
		// stakeholders of that cell.
		StakeholderClusterComponent cluster = (StakeholderClusterComponent) _chart.getDialog("stakeholderCluster");
		assertTrue(cluster.openedAsDialog());

		TableModel table = ((TableField) cluster.getFormContext().getMember(StakeholderClusterComponent.STAKEHOLDER_TABLE))
			.getTableModel();
		List<String> names = new ArrayList<>();
		for (int row = 0; row < table.getRowCount(); row++) {
			names.add(((Stakeholder) table.getRowObject(row)).getName());
		}
		// The row order of the dialog table is not checked, so the names are sorted before they
		// are compared.
		Collections.sort(names);
		assertEquals(List.of("Job17 A", "Job17 B"), names);
	}

	@Test
	@DisplayName("the PowerPoint export adds the stakeholders, sorted by name, on dated table slides of height 20")
	void powerPoint() throws Exception {
		// Runs the registered "exportPowerpoint" handler on the matrix component, with the
		// component's own model as target.
		assertTrue(CommandHandlerFactory.getInstance().getHandler("exportPowerpoint").handleCommand(null, _chart,
			_chart.getModel(), Collections.emptyMap()).isSuccess());
		// The export is read back from the "downloads" folder of the temp directory, in a file
		// named after the component's local name with ".pptx".
		File file = new File(new File(Settings.getInstance().getTempDir(), "downloads"),
			_chart.getName().localName() + ".pptx");
		List<List<String>> slides = new ArrayList<>();
		try (XMLSlideShow show = new XMLSlideShow(new FileInputStream(file))) {
			for (XSLFSlide slide : show.getSlides()) {
				// The dated table slides (a title slide without template lists the values by key).
				boolean tableSlide = slide.getShapes().stream().anyMatch(shape -> shape instanceof XSLFTable
					&& StakeholderChartProducerComponent.KEY_STAKES_TABLE.equals(shape.getShapeName()));
				for (XSLFShape shape : slide.getShapes()) {
					if (shape instanceof XSLFTable
						&& StakeholderChartProducerComponent.KEY_STAKES_TABLE.equals(shape.getShapeName())) {
						List<String> names = new ArrayList<>();
						XSLFTable table = (XSLFTable) shape;
						// Row 0 is the table header, so the names are read from row 1 on, in the
						// column named by STAKE_COLUMN_NAME.
						for (int row = 1; row < table.getNumberOfRows(); row++) {
							names.add(table.getCell(row, StakeholderChartProducerComponent.STAKE_COLUMN_NAME).getText());
						}
						slides.add(names);
					}
					// On the table slides no text may still contain the VALUE_DATE_OF_EXPORT
					// placeholder, so the export date has been filled in.
					if (tableSlide && shape instanceof XSLFTextShape) {
						assertFalse(((XSLFTextShape) shape).getText().contains("VALUE_DATE_OF_EXPORT"));
					}
				}
			}
		}
		// Each inner list is one table slide: with the eight-line descriptions, A and B fit on the
		// first slide, and C, which sorts last by name, starts the second.
		assertEquals(List.of(List.of("Job17 A", "Job17 B"), List.of("Job17 C")), slides);
	}

	@Test
	@DisplayName("the chart of the relations takes those of the project selected in the projects table")
	void dataSource() {
		LayoutComponent screen = LayoutStorage.open("stakeholderMatrix");
		ChartConfigComponent chart = (ChartConfigComponent) part(screen, "stakeholderRelationChart");
		chart.setModel(_project);
		StakeHolderRelationProducer source = (StakeHolderRelationProducer) chart.buildChartConfig().getDataSource();
		// Before the project is selected in the projects table, the data source yields no
		// relations, even though the chart's model is the project.
		assertTrue(source.getRawData(new ComponentDataContext(chart)).isEmpty());

		part(screen, "stakeholderProjects").setSelected(_project);

		// After the selection, the raw data equals the manager's relation list for the project;
		// both are compared as lists, so their order counts too.
		assertEquals(StakeholderRelationManager.getStakeholderRelationsForProjectAsList(_project),
			new ArrayList<>(source.getRawData(new ComponentDataContext(chart))));
	}

	/**
	 * Creates a stakeholder contact, relates it to the shared project, sets stake type and
	 * weighting by their index in the FastLists, and uses EIGHT_LINES as the description.
	 */
	private static void relate(String name, int type, int weighting) {
		Stakeholder stakeholder = (Stakeholder) ContactFactory.getInstance().createNewContact(name, "Stakeholder");
		StakeholderRelation relation = StakeholderRelationManager.assignStakeholderToProject(_project, stakeholder);
		relation.setStakeType(FastList.getFastList("stakeholderRelation.types").elements().get(type));
		relation.setWeighting(FastList.getFastList("stakeholderRelation.weighting").elements().get(weighting));
		relation.setDescription(EIGHT_LINES);
	}

}
