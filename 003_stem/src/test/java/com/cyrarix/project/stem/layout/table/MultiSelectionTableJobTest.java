/*
 * Checks the multi-selection table on the "projectElementSelection" screen against a project with
 * three sub-projects. Each table comes from a freshly opened screen through newTable, so a
 * selection seen in a new table must have been kept from an earlier one. Rows are marked one at a
 * time through the form field in the "marker" column, or all at once through the header's "marker"
 * member. The selection is then read back as a list and, in the second test, through the values
 * published on the selection channel.
 */
package com.cyrarix.project.stem.layout.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.DisplayName;
import org.junit.jupiter.api.Test;

import com.cyrarix.layout.form.FormField;
import com.cyrarix.layout.table.TableViewModel;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.mig.html.layout.ComponentName;
import com.cyrarix.mig.html.layout.LayoutStorage;
import com.cyrarix.project.stem.StemStart;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.project.ProjectRoot;

/**
 * Job "multi-selection table": the rows marked in the marker column are the selection, in display
 * order; the header box marks all rows; the selection is published and kept for the next time.
 */
@DisplayName("Job: Multi-selection table")
class MultiSelectionTableJobTest {

	/**
	 * Milliseconds in a day, declared long so that 30 * DAY does not overflow int.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	private static Project _project;

	@BeforeAll
	static void setUp() throws Exception {
		StemStart.ensureStarted();
		Date start = new Date(System.currentTimeMillis() + DAY);
		_project = ProjectRoot.getInstance().createProject("Job19", start, new Date(start.getTime() + 30 * DAY));
		// Three sub-projects give the table three rows, enough to mark the first and the third and
		// leave one row unmarked.
		_project.createSubProject("first");
		_project.createSubProject("second");
		_project.createSubProject("third");
	}

	@Test
	@DisplayName("two marked rows are the selection in display order, also after a reload; none marked is none or all")
	void markRows() {
		MultiSelectionTableComponent table = newTable("markedElements");
		List<Object> rows = table.getViewModel().getDisplayedRows();
		// With nothing marked, "markedElements" selects no rows, while "markedElementsOrAll" falls
		// back to every displayed row.
		assertEquals(List.of(), table.getMultiSelection());
		assertEquals(rows, newTable("markedElementsOrAll").getMultiSelection());

		// Row 2 is marked before row 0, yet the selection comes back in display order, row 0 then
		// row 2.
		marker(table, 2).setValue(Boolean.TRUE);
		marker(table, 0).setValue(Boolean.TRUE);

		assertEquals(List.of(rows.get(0), rows.get(2)), table.getMultiSelection());
		// After the marking, the component's selected value is a DisplayChanged object rather than
		// a row.
		assertTrue(table.getSelected() instanceof DisplayChanged);
		// A new table of the same name starts with the kept marks.
		assertEquals(List.of(rows.get(0), rows.get(2)), newTable("markedElements").getMultiSelection());
	}

	@Test
	@DisplayName("the header box marks and unmarks all rows and the selection is published once each time")
	void headerMarksAll() {
		MultiSelectionTableComponent table = newTable("markedElements");
		TableViewModel view = table.getViewModel();
		FormField header = (FormField) ((FormTableModel) view.getApplicationModel()).getFormContainer().getMember("marker");
		List<Object> published = new ArrayList<>();
		// Collects every value published on the selection channel, so the counts below show one
		// publication per header change.
		table.selectionChannel().addListener((channel, oldValue, newValue) -> published.add(newValue));

		// Setting the header box marks every displayed row, and clearing it unmarks them all.
		header.setValue(Boolean.TRUE);
		assertEquals(view.getDisplayedRows(), table.getMultiSelection());
		assertEquals(1, published.size());

		header.setValue(Boolean.FALSE);
		assertEquals(List.of(), table.getMultiSelection());
		assertEquals(2, published.size());
	}

	private static FormField marker(MultiSelectionTableComponent table, int row) {
		TableViewModel view = table.getViewModel();
		// The marker form field of a row is the cell value in its "marker" column.
		return (FormField) view.getValueAt(row, view.getColumnNames().indexOf("marker"));
	}

	/** The table of the given name in a newly opened screen, showing the elements below the project. */
	private static MultiSelectionTableComponent newTable(String name) {
		MultiSelectionTableComponent table = (MultiSelectionTableComponent) LayoutStorage.open("projectElementSelection")
			.getComponentByName(ComponentName.newName(name));
		table.setModel(_project);
		return table;
	}
}
