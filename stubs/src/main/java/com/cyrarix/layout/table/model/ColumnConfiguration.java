// Stand-in for the host framework: the settings of one table column (accessor, providers, label, width).
package com.cyrarix.layout.table.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.basic.col.Mapping;
import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.Accessor;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.Renderer;
import com.cyrarix.layout.form.template.ControlProvider;
import com.cyrarix.layout.table.export.ExcelCellRenderer;
import com.cyrarix.layout.table.filter.TableFilterProvider;

public class ColumnConfiguration {

	private final String _name;

	private Accessor<?> _accessor;

	private TableFilterProvider _filterProvider;

	private Mapping<?, ?> _sortKeyProvider;

	private Renderer<?> _renderer;

	private FieldProvider _fieldProvider;

	private ControlProvider _controlProvider;

	private ControlProvider _headControlProvider;

	private Comparator<?> _comparator;

	private List<String> _classifiers = Collections.emptyList();

	private ResKey _columnLabelKey;

	private String _defaultColumnWidth;

	private boolean _mandatory;

	private String _columnLabel;

	private LabelProvider _fullTextProvider;

	private String _cellStyle;

	private boolean _sortable = true;

	private boolean _showHeader = true;

	private ControlProvider _editControlProvider;

	private ExcelCellRenderer _excelRenderer;

	ColumnConfiguration(String name) {
		_name = name;
	}

	/**
	 * A column with the given name and the settings of the given column.
	 */
	ColumnConfiguration(String name, ColumnConfiguration template) {
		this(name);
		_accessor = template._accessor;
		_filterProvider = template._filterProvider;
		_sortKeyProvider = template._sortKeyProvider;
		_renderer = template._renderer;
		_fieldProvider = template._fieldProvider;
		_controlProvider = template._controlProvider;
		_headControlProvider = template._headControlProvider;
		_comparator = template._comparator;
		_classifiers = template._classifiers;
		_defaultColumnWidth = template._defaultColumnWidth;
	}

	/**
	 * The name of the column (null for the default column).
	 */
	public String getName() {
		return _name;
	}

	/**
	 * The accessor reading the column's value from a row object, or null.
	 */
	public Accessor<?> getAccessor() {
		return _accessor;
	}

	/**
	 * Sets the accessor.
	 */
	public void setAccessor(Accessor<?> accessor) {
		_accessor = accessor;
	}

	/**
	 * Sets the filter provider (null for no filter).
	 */
	public void setFilterProvider(TableFilterProvider filterProvider) {
		_filterProvider = filterProvider;
	}

	/**
	 * Sets the mapping from cell values to the keys the column is sorted by.
	 */
	public void setSortKeyProvider(Mapping<?, ?> sortKeyProvider) {
		_sortKeyProvider = sortKeyProvider;
	}

	/**
	 * Sets the renderer of the cells.
	 */
	/**
	 * The renderer of the column's cells, or null.
	 */
	@SuppressWarnings("unchecked")
	public Renderer<Object> getRenderer() {
		return (Renderer<Object>) _renderer;
	}

	public void setRenderer(Renderer<?> renderer) {
		_renderer = renderer;
	}

	/**
	 * The provider of the cells' form members, or null.
	 */
	public FieldProvider getFieldProvider() {
		return _fieldProvider;
	}

	/**
	 * Sets the provider of the cells' form members.
	 */
	public void setFieldProvider(FieldProvider fieldProvider) {
		_fieldProvider = fieldProvider;
	}

	/**
	 * Sets the provider of the cells' controls.
	 */
	public void setControlProvider(ControlProvider controlProvider) {
		_controlProvider = controlProvider;
	}

	/**
	 * Sets the provider of the header's control.
	 */
	public void setHeadControlProvider(ControlProvider headControlProvider) {
		_headControlProvider = headControlProvider;
	}

	/**
	 * Sets the comparator the column is sorted with.
	 */
	public void setComparator(Comparator<?> comparator) {
		_comparator = comparator;
	}

	/**
	 * Sets the classifiers of the column.
	 */
	public void setClassifiers(List<String> classifiers) {
		_classifiers = new ArrayList<>(classifiers);
	}

	/**
	 * Sets the key of the column's label.
	 */
	/**
	 * The key of the column's label, or null.
	 */
	public ResKey getColumnLabelKey() {
		return _columnLabelKey;
	}

	/**
	 * The fixed label of the column, or null.
	 */
	public String getColumnLabel() {
		return _columnLabel;
	}

	/**
	 * Sets the fixed label of the column.
	 */
	public void setColumnLabel(String columnLabel) {
		_columnLabel = columnLabel;
	}

	/**
	 * The provider of the full texts (e.g. for filtering and export) of the cell values, or null.
	 */
	public LabelProvider getFullTextProvider() {
		return _fullTextProvider;
	}

	/**
	 * Sets the provider of the full texts of the cell values.
	 */
	public void setFullTextProvider(LabelProvider fullTextProvider) {
		_fullTextProvider = fullTextProvider;
	}

	/**
	 * The CSS style of the cells, or null.
	 */
	public String getCellStyle() {
		return _cellStyle;
	}

	/**
	 * Sets the CSS style of the cells.
	 */
	public void setCellStyle(String cellStyle) {
		_cellStyle = cellStyle;
	}

	/**
	 * Sets whether the table can be sorted by this column.
	 */
	public void setSortable(boolean sortable) {
		_sortable = sortable;
	}

	/**
	 * Sets whether the column has a header.
	 */
	public void setShowHeader(boolean showHeader) {
		_showHeader = showHeader;
	}

	/**
	 * The provider of the controls of cells being edited, or null.
	 */
	public ControlProvider getEditControlProvider() {
		return _editControlProvider;
	}

	/**
	 * Sets the provider of the controls of cells being edited.
	 */
	public void setEditControlProvider(ControlProvider editControlProvider) {
		_editControlProvider = editControlProvider;
	}

	/**
	 * The renderer of the cells in an Excel export, or null.
	 */
	public ExcelCellRenderer getExcelRenderer() {
		return _excelRenderer;
	}

	/**
	 * Sets the renderer of the cells in an Excel export.
	 */
	public void setExcelRenderer(ExcelCellRenderer excelRenderer) {
		_excelRenderer = excelRenderer;
	}

	public void setColumnLabelKey(ResKey columnLabelKey) {
		_columnLabelKey = columnLabelKey;
	}

	/**
	 * Sets the default width (a CSS length).
	 */
	public void setDefaultColumnWidth(String defaultColumnWidth) {
		_defaultColumnWidth = defaultColumnWidth;
	}

	/**
	 * Sets whether the column is always shown.
	 */
	public void setMandatory(boolean mandatory) {
		_mandatory = mandatory;
	}

	@Override
	public String toString() {
		return "Column(" + _name + ", label=" + _columnLabelKey + ", mandatory=" + _mandatory + ")";
	}
}
