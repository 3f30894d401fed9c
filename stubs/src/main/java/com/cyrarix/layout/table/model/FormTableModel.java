// Stand-in for the host framework: a table model whose cells are form members created by the columns' field providers.
package com.cyrarix.layout.table.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.form.FormMember;
import com.cyrarix.layout.form.model.FormGroup;
import com.cyrarix.layout.table.TableModel;

public class FormTableModel implements TableModel {

	private final TableModel _inner;

	private final FormGroup _group;

	private final Map<List<Object>, Object> _cells = new HashMap<>();

	/**
	 * Creates a form table over the given model; cell members are created below the given group.
	 */
	public FormTableModel(TableModel inner, FormGroup group) {
		_inner = inner;
		_group = group;
	}

	/**
	 * The group the cell members of this table belong to.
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
		return _inner.getRowCount();
	}

	@Override
	public Object getRowObject(int row) {
		return _inner.getRowObject(row);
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

	/**
	 * The cell in the given row and column: the form member created by the column's field provider
	 * (created once per cell), or the plain value if the column has no field provider.
	 */
	@Override
	public Object getValueAt(int row, int column) {
		String columnName = getColumnName(column);
		ColumnConfiguration columnConfig = getTableConfiguration().getColumnOrDefault(columnName);
		FieldProvider fieldProvider = columnConfig.getFieldProvider();
		if (fieldProvider == null) {
			return _inner.getValueAt(row, column);
		}
		Object rowObject = getRowObject(row);
		List<Object> key = List.<Object> of(Integer.valueOf(row), columnName);
		Object result = _cells.get(key);
		if (result == null && !_cells.containsKey(key)) {
			Accessor<?> accessor = columnConfig.getAccessor();
			FormMember member = fieldProvider.createField(rowObject, accessor, columnName);
			_cells.put(key, member);
			result = member;
		}
		return result;
	}
}
