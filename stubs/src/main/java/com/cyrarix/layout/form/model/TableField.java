// Stand-in for the host framework: a form field showing a table model; its value is the selected rows.
package com.cyrarix.layout.form.model;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.table.TableData;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.layout.table.TableViewModel;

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
	 * The table shown (model and view); its selection is the value of this field.
	 */
	public TableData getTableData() {
		TableModel tableModel = _tableModel;
		TableViewModel viewModel = new TableViewModel(tableModel);
		return new TableData() {
			@Override
			public TableViewModel getViewModel() {
				return viewModel;
			}

			@Override
			public TableModel getTableModel() {
				return tableModel;
			}

			@Override
			public void setSelectedRows(List<?> rowObjects) {
				if (isSelectable()) {
					setValue(new ArrayList<>(rowObjects));
				}
			}
		};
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
