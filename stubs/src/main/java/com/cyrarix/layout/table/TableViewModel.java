// Stand-in for the host framework: the displayed rows of a table model (all rows, in model order).
package com.cyrarix.layout.table;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.layout.table.model.TableConfiguration;
import com.cyrarix.layout.table.model.TableModelListener;

public class TableViewModel {

	private final TableModel _applicationModel;

	private final List<TableModelListener> _listeners = new ArrayList<>();

	/**
	 * Creates a view on the given model.
	 */
	public TableViewModel(TableModel applicationModel) {
		_applicationModel = applicationModel;
	}

	/**
	 * The model this view shows.
	 */
	public TableModel getApplicationModel() {
		return _applicationModel;
	}

	/**
	 * The configuration of the shown table.
	 */
	public TableConfiguration getTableConfiguration() {
		return _applicationModel.getTableConfiguration();
	}

	/**
	 * The displayed row objects (no filtering or paging in the stand-in: all rows).
	 */
	public List<?> getDisplayedRows() {
		int count = _applicationModel.getRowCount();
		List<Object> result = new ArrayList<>(count);
		for (int row = 0; row < count; row++) {
			result.add(_applicationModel.getRowObject(row));
		}
		return result;
	}

	/**
	 * The object of the given displayed row.
	 */
	public Object getRowObject(int row) {
		return _applicationModel.getRowObject(row);
	}

	/**
	 * Adds a listener informed about changes of this view.
	 */
	public void addTableModelListener(TableModelListener listener) {
		_listeners.add(listener);
	}
}
