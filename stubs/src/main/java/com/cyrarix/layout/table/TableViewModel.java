// Stand-in for the host framework: the displayed rows (all rows, in model order) and columns of a table model.
package com.cyrarix.layout.table;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.table.model.Column;
import com.cyrarix.layout.table.model.PagingModel;
import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableModelEvent;
import com.cyrarix.layout.table.model.TableModelListener;

public class TableViewModel implements TableModel {

	/** Event type: rows have changed. */
	public static final int ROWS_UPDATED = 1;

	/** Event type: the columns have changed. */
	public static final int COLUMNS_UPDATED = 10;

	private final TableModel _applicationModel;

	private final List<TableModelListener> _listeners = new ArrayList<>();

	private List<String> _columns;

	/**
	 * Creates the view of the given model.
	 */
	public TableViewModel(TableModel applicationModel) {
		_applicationModel = applicationModel;
	}

	/**
	 * The model viewed.
	 */
	public TableModel getApplicationModel() {
		return _applicationModel;
	}

	@Override
	public TableConfiguration getTableConfiguration() {
		return _applicationModel.getTableConfiguration();
	}

	/**
	 * The displayed row objects.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> getDisplayedRows() {
		int count = getRowCount();
		List<T> result = new ArrayList<>(count);
		for (int row = 0; row < count; row++) {
			result.add((T) getRowObject(row));
		}
		return result;
	}

	@Override
	public int getRowCount() {
		return _applicationModel.getRowCount();
	}

	@Override
	public Object getRowObject(int row) {
		return _applicationModel.getRowObject(row);
	}

	@Override
	public List<String> getColumnNames() {
		return _columns != null ? new ArrayList<>(_columns) : _applicationModel.getColumnNames();
	}

	@Override
	public int getColumnCount() {
		return getColumnNames().size();
	}

	@Override
	public String getColumnName(int column) {
		return getColumnNames().get(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return _applicationModel.getValueAt(row, _applicationModel.getColumnIndex(getColumnName(column)));
	}

	@Override
	public void setColumns(List<String> columnNames) {
		_columns = new ArrayList<>(columnNames);
		fire(new TableModelEvent(COLUMNS_UPDATED));
	}

	@Override
	public void updateRows(int firstRow, int lastRow) {
		fire(new TableModelEvent(ROWS_UPDATED));
	}

	/**
	 * The column with the given index.
	 */
	public Column getColumn(int column) {
		String name = getColumnName(column);
		return new Column(name, getTableConfiguration() == null ? null : getTableConfiguration().getColumnOrDefault(name));
	}

	/**
	 * The paging of the displayed rows (one page holding all rows).
	 */
	public PagingModel getPagingModel() {
		return new PagingModel(getRowCount(), 0);
	}

	/**
	 * Adds a listener for changes of this view.
	 */
	public void addTableModelListener(TableModelListener listener) {
		_listeners.add(listener);
	}

	private void fire(TableModelEvent event) {
		for (TableModelListener listener : new ArrayList<>(_listeners)) {
			listener.handleTableModelEvent(event);
		}
	}
}
