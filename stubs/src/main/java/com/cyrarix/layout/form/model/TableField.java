// Stand-in for the host framework: a form field showing a table model; its value is the selected rows.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;

import com.cyrarix.layout.table.TableModel;

public class TableField extends AbstractFormField {

	private TableModel _tableModel;

	private boolean _selectable;

	/**
	 * Creates a table field for the given model.
	 */
	public TableField(String name, TableModel tableModel, boolean selectable) {
		super(name);
		_tableModel = tableModel;
		_selectable = selectable;
		initializeField(new ArrayList<>());
	}

	/**
	 * The table shown.
	 */
	public TableModel getTableModel() {
		return _tableModel;
	}

	/**
	 * Sets the table shown.
	 */
	public void setTableModel(TableModel tableModel) {
		_tableModel = tableModel;
	}

	/**
	 * Whether rows can be selected.
	 */
	public boolean isSelectable() {
		return _selectable;
	}

	/**
	 * Sets whether rows can be selected.
	 */
	public void setSelectable(boolean selectable) {
		_selectable = selectable;
	}
}
