package com.cyrarix.project.cost.layout.orgUnit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.config.ConfigurationItem;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.basic.xml.TagWriter;
import com.cyrarix.layout.basic.DefaultDisplayContext;
import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.TableRenderer;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.component.TableComponent;
import com.cyrarix.layout.table.control.TableControl;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.project.cost.layout.project.ProjectListTableRenderer;
import com.cyrarix.project.cost.CostElements;
import com.cyrarix.project.cost.CostStart;
import com.cyrarix.project.cost.model.CostAwareOrgUnit;
import com.cyrarix.project.cost.model.CostType;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.cost.project.CostAwareProject;

/**
 * Job "org-unit capacity table": for the filter of the capacity chart, the table has a row per
 * project with its planned amounts per year; a year's limit is the org unit's own plan.
 */
@DisplayName("Job: Org-unit capacity table")
class OrgUnitCapacityTableJobTest {

	@BeforeAll
	static void start() throws Exception {
		CostStart.ensureStarted();
	}

	@Test
	@DisplayName("a row per project with its yearly amounts in the year columns; the limit is the unit's plan")
	void capacityTable() {
		int year = DateUtil.getYearOfDate(new Date());
		Date yearEnd = CostElements.yearEnd(year);
		CostType capacity = CostElements.numeric("Capacity J7", CostElements.unit("h-J7"));
		CostAwareOrgUnit orgUnit = CostElements.orgUnit(null, "Org J7");
		CostUnitInternal unit = CostElements.costUnit(orgUnit, "CU J7");
		CostAwareProject p1 = CostElements.project("P1 J7", year, year + 2, List.of(unit));
		CostAwareProject p2 = CostElements.project("P2 J7", year, year + 2, List.of(unit));
		capacity.setValue(p1, unit, yearEnd, 100.0);
		capacity.setValue(p1, unit, CostElements.yearEnd(year + 2), 70.0);
		capacity.setValue(p2, unit, yearEnd, 50.0);
		capacity.setValue(orgUnit, unit, yearEnd, 120.0);
		OrgUnitCapacityChartFilter.OrgUnitCapacityFilterVO filter =
			OrgUnitCapacityChartJobTest.filter(orgUnit, capacity, false);
		PolymorphicConfiguration<?> config =
			TypedConfiguration.createConfigItemForImplementationClass(TableComponent.class);
		TableComponent table = (TableComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		table.setModel(filter);

		List<?> rows = (List<?>) OrgUnitCapacityHelper.OrgUnitCapacityTableModelBuilder.INSTANCE.getModel(filter, table);
		String[] columns = new OrgUnitCapacityHelper.OrgUnitCapacityColumnBuilder()
			.getColumnNames(table, new String[] { OrgUnitCapacityHelper.COLUMN_PROJECT, OrgUnitCapacityHelper.COLUMN_VALUE });

		List<String> expected = new ArrayList<>(List.of(OrgUnitCapacityHelper.COLUMN_PROJECT));
		for (int n = 0; n < 5; n++) {
			expected.add(OrgUnitCapacityHelper.COLUMN_VALUE + (year + n));
		}
		assertEquals(expected, List.of(columns));
		OrgUnitCapacityHelper.OrgUnitCapacityAccessor cells = new OrgUnitCapacityHelper.OrgUnitCapacityAccessor();
		assertEquals(2, rows.size());
		OrgUnitCapacityHelper.OrgUnitCapacity first = (OrgUnitCapacityHelper.OrgUnitCapacity) rows.get(0);
		assertEquals(p1, cells.getValue(first, columns[0]));
		assertEquals(100.0, ((Amount) cells.getValue(first, columns[1])).getValue());
		assertNull(cells.getValue(first, columns[2]));
		assertEquals(70.0, ((Amount) cells.getValue(first, columns[3])).getValue());
		assertEquals(50.0, ((Amount) cells.getValue((OrgUnitCapacityHelper.OrgUnitCapacity) rows.get(1), columns[1])).getValue());
		assertEquals(120.0, new OrgUnitCapacityLimitAccessor(table).getLimit(String.valueOf(year)).getValue());

		// The header's sum row: 150 planned this year is over the unit's plan of 120, so red.
		String sums = sumRow(table, rows);
		assertTrue(sums.contains("color:red"), sums);
		assertEquals(1, sums.split("color:red", -1).length - 1, sums);
	}

	/** The sum row of the header of the table of the given rows, as its renderer writes it. */
	private static String sumRow(TableComponent table, List<?> rows) {
		PolymorphicConfiguration<?> rendererConfig =
			TypedConfiguration.createConfigItemForImplementationClass(ProjectListTableRenderer.class);
		((ConfigurationItem) rendererConfig).update(rendererConfig.descriptor().getProperty("headerRowCount"), 2);
		ProjectListTableRenderer renderer =
			(ProjectListTableRenderer) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(rendererConfig);
		TableConfiguration configuration = TableConfiguration.table();
		configuration.declareColumn(OrgUnitCapacityHelper.COLUMN_PROJECT);
		configuration.declareColumn(OrgUnitCapacityHelper.COLUMN_VALUE);
		configuration.getDefaultColumn().setAccessor(new OrgUnitCapacityHelper.OrgUnitCapacityAccessor());
		configuration.setTableRenderer(renderer);
		OrgUnitCapacityTableConfigProvider.INSTANCE.getTableConfigProvider(table, "table").adaptConfigurationTo(configuration);
		List<String> columns = new ArrayList<>();
		configuration.getDeclaredColumns().forEach(column -> columns.add(column.getName()));
		TableViewModel view = new TableViewModel(new ObjectTableModel(columns, configuration, rows));
		TableData data = new TableData() {
			@Override
			public TableViewModel getViewModel() {
				return view;
			}

			@Override
			public TableModel getTableModel() {
				return view.getApplicationModel();
			}
		};
		TableRenderer.RenderState state = new TableRenderer.RenderState(new TableControl(data, renderer));
		TagWriter out = new TagWriter();
		for (int column = 0; column < columns.size(); column++) {
			try {
				renderer.writeColumnHeader(DefaultDisplayContext.getDisplayContext(), out, state, 1, column);
			} catch (IOException ex) {
				throw new AssertionError(ex);
			}
		}
		return out.toString();
	}
}
