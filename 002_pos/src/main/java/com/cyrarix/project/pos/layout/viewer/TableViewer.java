/*
 * Shows the elements of an input as a table in a form. The viewer adds a table field named after
 * it to the given form context; its rows are the elements that the content provider gives for the
 * input, and the cells of the rows are built by the field providers of the table configuration in
 * a group of the form context, so edited cells count as changes of the form. The label of the
 * viewer is the label of its table field. Setting a new input builds the rows again.
 */
package com.cyrarix.project.pos.layout.viewer;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.layout.form.model.FormFactory;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.form.model.TableField;
import com.cyrarix.layout.table.model.ColumnConfiguration;
import com.cyrarix.layout.table.model.FormTableModel;
import com.cyrarix.layout.table.model.ObjectTableModel;
import com.cyrarix.layout.table.model.TableConfiguration;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Viewer showing the elements of an input in a table of a {@link FormContext}.
 */
public class TableViewer {

	/** Suffix of the name of the group holding the cells of the rows. */
	private static final String ROWS_SUFFIX = "Rows";

	/** The name of the table field of this viewer. */
	private final String _name;

	/** The form the table is shown in. */
	private final FormContext _context;

	/** The columns of the table. */
	private final TableConfiguration _configuration;

	/** The provider of the rows. */
	private IContentProvider _contentProvider;

	/** The label of the table. */
	private String _label;

	/** The table field, <code>null</code> before the first input is set. */
	private TableField _tableField;

	/** The group holding the cells of the rows, <code>null</code> before the first input is set. */
	private FormGroup _rowGroup;

	/**
	 * Creates a {@link TableViewer}.
	 * 
	 * @param name
	 *        The name of the table field in the form.
	 * @param context
	 *        The form the table is added to.
	 * @param configuration
	 *        The columns of the table.
	 */
	public TableViewer(String name, FormContext context, TableConfiguration configuration) {
		_name = name;
		_context = context;
		_configuration = configuration;
	}

	/**
	 * Sets the provider of the elements shown for the input; takes effect with the next
	 * {@link #setInput(Object)}.
	 */
	public void setContentProvider(IContentProvider contentProvider) {
		_contentProvider = contentProvider;
	}

	/**
	 * The label of the table.
	 */
	public String getLabel() {
		return _label;
	}

	/**
	 * Sets the label of the table.
	 */
	public void setLabel(String label) {
		_label = label;
		if (_tableField != null) {
			_tableField.setLabel(label);
		}
	}

	/**
	 * Shows the elements of the given input, see {@link #setContentProvider(IContentProvider)}.
	 */
	public void setInput(Object input) {
		List<Object> rows = new ArrayList<>(getElements(input));

		List<String> columns = new ArrayList<>();
		for (ColumnConfiguration column : _configuration.getDeclaredColumns()) {
			columns.add(column.getName());
		}
		ObjectTableModel rowModel = new ObjectTableModel(columns, _configuration, rows, true);

		// The cells of a former input are dropped with their group.
		if (_rowGroup != null) {
			_context.removeMember(_rowGroup);
		}
		_rowGroup = new FormGroup(_name + ROWS_SUFFIX, _context.getResources());
		_context.addMember(_rowGroup);
		FormTableModel tableModel = new FormTableModel(rowModel, _rowGroup);

		if (_tableField == null) {
			_tableField = FormFactory.newTableField(_name, tableModel, false);
			_context.addMember(_tableField);
		} else {
			_tableField.setTableModel(tableModel);
		}
		if (_label != null) {
			_tableField.setLabel(_label);
		}
	}

	private Collection<?> getElements(Object input) {
		// Without a content provider there is nothing to show.
		if (_contentProvider == null) {
			return Collections.emptyList();
		}
		Collection<?> elements = _contentProvider.getElements(input);
		return elements == null ? Collections.emptyList() : elements;
	}

}
