// Stand-in for the host framework: a table model over a list of row objects; cell values come from the column accessors.
package com.cyrarix.layout.table.model;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.model.TLObject;

public class ObjectTableModel implements EditableRowTableModel {

	private final List<String> _columns;

	private final TableConfiguration _configuration;

	private final List<Object> _rows;

	private final boolean _editable;

	/**
	 * Creates a model with the given columns and rows.
	 */
	public ObjectTableModel(String[] columns, TableConfiguration configuration, List<?> rows) {
		this(Arrays.asList(columns), configuration, rows, false);
	}

	/**
	 * Creates a model with the given columns and rows; the flag tells whether rows can be edited.
	 */
	public ObjectTableModel(String[] columns, TableConfiguration configuration, List<?> rows, boolean editable) {
		this(Arrays.asList(columns), configuration, rows, editable);
	}

	/**
	 * Creates a model with the given columns and rows.
	 */
	public ObjectTableModel(List<String> columns, TableConfiguration configuration, List<?> rows) {
		this(columns, configuration, rows, false);
	}

	/**
	 * Creates a model with the given columns and rows; the flag tells whether rows can be edited.
	 */
	public ObjectTableModel(List<String> columns, TableConfiguration configuration, List<?> rows, boolean editable) {
		_columns = new ArrayList<>(columns);
		_configuration = configuration != null ? configuration : TableConfiguration.table();
		_rows = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
		_editable = editable;
	}

	@Override
	public TableConfiguration getTableConfiguration() {
		return _configuration;
	}

	@Override
	public int getRowCount() {
		return _rows.size();
	}

	@Override
	public Object getRowObject(int row) {
		return _rows.get(row);
	}

	/**
	 * Adds a row with the given object at the end.
	 */
	@Override
	public void addRowObject(Object rowObject) {
		_rows.add(rowObject);
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> List<T> getDisplayedRows() {
		return (List<T>) new ArrayList<>(_rows);
	}

	@Override
	public int getRowOfObject(Object rowObject) {
		return _rows.indexOf(rowObject);
	}

	@Override
	public void insertRowObject(int row, Object rowObject) {
		_rows.add(row, rowObject);
	}

	@Override
	public void removeRowObject(Object rowObject) {
		_rows.remove(rowObject);
	}

	@Override
	public List<String> getColumnNames() {
		return Collections.unmodifiableList(_columns);
	}

	@Override
	public int getColumnCount() {
		return _columns.size();
	}

	@Override
	public String getColumnName(int column) {
		return _columns.get(column);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public Object getValueAt(int row, int column) {
		Object rowObject = getRowObject(row);
		String columnName = getColumnName(column);
		Accessor accessor = _configuration.getColumnOrDefault(columnName).getAccessor();
		if (accessor != null) {
			return accessor.getValue(rowObject, columnName);
		}
		if (rowObject instanceof Map) {
			return ((Map) rowObject).get(columnName);
		}
		if (rowObject instanceof TLObject) {
			return ((TLObject) rowObject).getValue(columnName);
		}
		return null;
	}

	@Override
	public String toString() {
		return "ObjectTableModel(columns=" + _columns + ", rows=" + _rows.size() + ", editable=" + _editable + ")";
	}
}
