package com.cyrarix.project.stem.layout.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "multi-selection table": the rows marked in the marker column are the selection, in display
 * order; the header box marks all rows; the selection is published and kept for the next time.
 */
@DisplayName("Job: Multi-selection table")
class MultiSelectionTableJobTest {

	private static final long DAY = 24L * 60 * 60 * 1000;

	/** The rows of the table: the children of its model. */
	public static class Children implements ModelBuilder {

		@Override
		public Object getModel(Object businessModel, LayoutComponent component) {
			return ((StructuredElement) businessModel).getChildren();
		}

		@Override
		public boolean supportsModel(Object businessModel, LayoutComponent component) {
			return businessModel instanceof StructuredElement;
		}
	}

	private static Project _project;

	@BeforeAll
	static void setUp() throws Exception {
		StemStart.ensureStarted();
		Date start = new Date(System.currentTimeMillis() + DAY);
		_project = ProjectRoot.getInstance().createProject("Job19", start, new Date(start.getTime() + 30 * DAY));
		_project.createSubProject("first");
		_project.createSubProject("second");
		_project.createSubProject("third");
	}

	@Test
	@DisplayName("two marked rows are the selection in display order, also after a reload; none marked is all or none")
	void markRows() {
		MultiSelectionTableComponent table = newTable("job19marks", false);
		List<Object> rows = table.getViewModel().getDisplayedRows();
		marker(table, 2).setValue(Boolean.TRUE);
		marker(table, 0).setValue(Boolean.TRUE);
		assertEquals(List.of(rows.get(0), rows.get(2)), table.getMultiSelection());
		assertTrue(table.getSelected() instanceof DisplayChanged);

		assertEquals(List.of(rows.get(0), rows.get(2)), newTable("job19marks", false).getMultiSelection());

		MultiSelectionTableComponent unmarked = newTable("job19none", false);
		assertEquals(List.of(), unmarked.getMultiSelection());
		assertEquals(rows, newTable("job19all", true).getMultiSelection());
	}

	@Test
	@DisplayName("the header box marks and unmarks all rows and the selection is published once each time")
	void headerMarksAll() {
		MultiSelectionTableComponent table = newTable("job19header", false);
		TableViewModel view = table.getViewModel();
		FormField header = (FormField) ((FormTableModel) view.getApplicationModel()).getFormContainer().getMember("marker");
		List<Object> published = new ArrayList<>();
		table.selectionChannel().addListener((channel, oldValue, newValue) -> published.add(newValue));

		header.setValue(Boolean.TRUE);
		assertEquals(view.getDisplayedRows(), table.getMultiSelection());
		assertEquals(1, published.size());

		header.setValue(Boolean.FALSE);
		assertEquals(List.of(), table.getMultiSelection());
		assertEquals(2, published.size());
	}

	private static FormField marker(MultiSelectionTableComponent table, int row) {
		TableViewModel view = table.getViewModel();
		return (FormField) view.getValueAt(row, view.getColumnNames().indexOf("marker"));
	}

	private static MultiSelectionTableComponent newTable(String name, boolean emptyIsAll) {
		MultiSelectionTableComponent.Config config = TypedConfiguration.newConfigItem(MultiSelectionTableComponent.Config.class);
		config.setImplementationClass(MultiSelectionTableComponent.class);
		config.update(config.descriptor().getProperty(LayoutComponent.Config.NAME), ComponentName.newName(name));
		config.update(config.descriptor().getProperty(MultiSelectionTableComponent.XML_PROPERTY_EMPTY_IS_ALL), emptyIsAll);
		PolymorphicConfiguration<Children> rows = TypedConfiguration.createConfigItemForImplementationClass(Children.class);
		config.update(config.descriptor().getProperty(MultiSelectionTableComponent.Config.MODEL_BUILDER), rows);
		MultiSelectionTableComponent table =
			(MultiSelectionTableComponent) SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
		table.setModel(_project);
		return table;
	}
}
