// Stand-in for the host framework: the configuration of a table (default column, declared columns, paging, sorting).
package com.cyrarix.layout.table.model;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.table.ITableRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.cyrarix.layout.ResPrefix;
import com.cyrarix.layout.table.SortConfig;
import com.cyrarix.layout.table.filter.TableFilterProvider;

public class TableConfiguration {

	private final ColumnConfiguration _defaultColumn = new ColumnConfiguration(null);

	private final Map<String, ColumnConfiguration> _declaredColumns = new LinkedHashMap<>();

	private int[] _pageSizeOptions = new int[0];

	private ColumnCustomization _columnCustomization = ColumnCustomization.NONE;

	private ResPrefix _resPrefix;

	private List<SortConfig> _defaultSortOrder = Collections.emptyList();

	private TableFilterProvider _defaultFilterProvider;

	private ResKey _titleKey;

	private ITableRenderer _tableRenderer;

	private TableConfiguration() {
		// Use table().
	}

	/**
	 * A new empty table configuration.
	 */
	public static TableConfiguration table() {
		return new TableConfiguration();
	}

	/**
	 * The column whose settings are used for columns without own declaration.
	 */
	public ColumnConfiguration getDefaultColumn() {
		return _defaultColumn;
	}

	/**
	 * The declared column with the given name; if there is none, it is declared with the settings
	 * of the {@link #getDefaultColumn() default column}.
	 */
	public ColumnConfiguration declareColumn(String name) {
		ColumnConfiguration result = _declaredColumns.get(name);
		if (result == null) {
			result = new ColumnConfiguration(name, _defaultColumn);
			_declaredColumns.put(name, result);
		}
		return result;
	}

	/**
	 * The declared column with the given name, or null.
	 */
	public ColumnConfiguration getDeclaredColumn(String name) {
		return _declaredColumns.get(name);
	}

	/**
	 * Removes the declaration of the column with the given name (nothing if it is not declared).
	 */
	public void removeColumn(String name) {
		_declaredColumns.remove(name);
	}

	/**
	 * The declared columns in declaration order.
	 */
	public Collection<ColumnConfiguration> getDeclaredColumns() {
		return Collections.unmodifiableCollection(new ArrayList<>(_declaredColumns.values()));
	}

	/**
	 * The declared column with the given name, or the default column.
	 */
	public ColumnConfiguration getColumnOrDefault(String name) {
		ColumnConfiguration result = _declaredColumns.get(name);
		return result != null ? result : _defaultColumn;
	}

	/**
	 * Sets the page sizes the user can choose (0 for all rows on one page).
	 */
	public void setPageSizeOptions(int[] pageSizeOptions) {
		_pageSizeOptions = pageSizeOptions.clone();
	}

	/**
	 * Sets what the user may change about the columns.
	 */
	public void setColumnCustomization(ColumnCustomization columnCustomization) {
		_columnCustomization = columnCustomization;
	}

	/**
	 * The prefix of the resource keys of the table (column labels), or null.
	 */
	public ResPrefix getResPrefix() {
		return _resPrefix;
	}

	/**
	 * Sets the prefix of the column label keys.
	 */
	public void setResPrefix(ResPrefix resPrefix) {
		_resPrefix = resPrefix;
	}

	/**
	 * Sets the initial sort order.
	 */
	public void setDefaultSortOrder(Collection<SortConfig> sortOrder) {
		_defaultSortOrder = new ArrayList<>(sortOrder);
	}

	/**
	 * Sets the filter provider of columns without own filter (null for none).
	 */
	public void setDefaultFilterProvider(TableFilterProvider filterProvider) {
		_defaultFilterProvider = filterProvider;
	}

	/**
	 * The key of the table's title, or null.
	 */
	public ResKey getTitleKey() {
		return _titleKey;
	}

	/**
	 * Sets the key of the table's title.
	 */
	public void setTitleKey(ResKey titleKey) {
		_titleKey = titleKey;
	}

	/**
	 * The renderer of the table, or null for the default one.
	 */
	public ITableRenderer getTableRenderer() {
		return _tableRenderer;
	}

	/**
	 * Sets the renderer of the table.
	 */
	public void setTableRenderer(ITableRenderer tableRenderer) {
		_tableRenderer = tableRenderer;
	}

	@Override
	public String toString() {
		return "TableConfiguration(columns=" + _declaredColumns.keySet() + ", resPrefix=" + _resPrefix
			+ ", sort=" + _defaultSortOrder + ", pageSizes=" + java.util.Arrays.toString(_pageSizeOptions)
			+ ", customization=" + _columnCustomization + ", defaultFilter=" + _defaultFilterProvider + ")";
	}
}
