// Stand-in for the host framework: a table model whose cells are form members created by the columns' field providers; they join the form in a group per row.
package com.cyrarix.layout.table.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.TableModel;
import com.cyrarix.model.TLObject;

public class FormTableModel implements EditableRowTableModel {

	private final TableModel _inner;

	private final FormGroup _group;

	private final List<Object> _rows;

	private final Map<Object, Map<String, Object>> _cells = new IdentityHashMap<>();

	private final Map<Object, FormGroup> _rowGroups = new IdentityHashMap<>();

	private static final AtomicLong NEXT_ROW_GROUP = new AtomicLong();

	/**
	 * Creates a form table over the rows and columns of the given model; the cells' members are
	 * kept in the given group.
	 */
	public FormTableModel(TableModel inner, FormGroup group) {
		_inner = inner;
		_group = group;
		_rows = inner.getAllRows();
	}

	/**
	 * The group holding the cells' members.
	 */
	public FormGroup getFormContainer() {
		return _group;
	}

	@Override
	public TableConfiguration getTableConfiguration() {
		return _inner.getTableConfiguration();
	}

	@Override
	public int getRowCount() {
		return _rows.size();
	}

	@Override
	public Object getRowObject(int row) {
		return _rows.get(row);
	}

	@Override
	public List<String> getColumnNames() {
		return _inner.getColumnNames();
	}

	@Override
	public int getColumnCount() {
		return _inner.getColumnCount();
	}

	@Override
	public String getColumnName(int column) {
		return _inner.getColumnName(column);
	}

	@Override
	public Object getValueAt(int row, int column) {
		return getValueAt(getRowObject(row), getColumnName(column));
	}

	/**
	 * The cell of the given row object in the given column: the form member created by the column's
	 * field provider, else the column's value of the row object.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Object getValueAt(Object rowObject, String columnName) {
		ColumnConfiguration columnConfig = getTableConfiguration().getColumnOrDefault(columnName);
		Accessor accessor = columnConfig.getAccessor();
		FieldProvider fieldProvider = columnConfig.getFieldProvider();
		if (fieldProvider == null) {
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
		Map<String, Object> rowCells = _cells.computeIfAbsent(rowObject, key -> new HashMap<>());
		if (!rowCells.containsKey(columnName)) {
			FormMember member = fieldProvider.createField(rowObject, accessor, columnName);
			rowCells.put(columnName, member);
			if (member != null && _group != null) {
				// The cells of a row belong to the form in a group of the row.
				_rowGroups.computeIfAbsent(rowObject, key -> {
					FormGroup rowGroup = new FormGroup("row" + NEXT_ROW_GROUP.incrementAndGet(), _group.getResources());
					_group.addMember(rowGroup);
					return rowGroup;
				}).addMember(member);
			}
		}
		return rowCells.get(columnName);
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
	public void addRowObject(Object rowObject) {
		_rows.add(rowObject);
	}

	@Override
	public void removeRowObject(Object rowObject) {
		_rows.remove(rowObject);
		_cells.remove(rowObject);
		FormGroup rowGroup = _rowGroups.remove(rowObject);
		if (rowGroup != null) {
			_group.removeMember(rowGroup);
		}
	}
}
