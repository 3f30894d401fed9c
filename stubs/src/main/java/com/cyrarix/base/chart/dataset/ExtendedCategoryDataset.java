// Stand-in for the host framework: a JFreeChart category dataset that keeps an object per value (e.g. for tooltips).
package com.cyrarix.base.chart.dataset;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.data.category.DefaultCategoryDataset;

public class ExtendedCategoryDataset extends DefaultCategoryDataset {

	private final Map<List<Object>, Object> _objects = new HashMap<>();

	public ExtendedCategoryDataset() {
		super();
	}

	/** Adds or replaces the value of the given row and column and keeps the given object for it. */
	@SuppressWarnings("rawtypes")
	public void addValue(double value, Comparable rowKey, Comparable columnKey, Object object) {
		addValue(value, rowKey, columnKey);
		_objects.put(List.of(rowKey, columnKey), object);
	}

	/** The object kept for the given row and column; <code>null</code> if none. */
	@SuppressWarnings("rawtypes")
	public Object getObject(Comparable rowKey, Comparable columnKey) {
		return _objects.get(List.of(rowKey, columnKey));
	}

	/** The object kept for the value at the given row and column index; <code>null</code> if none. */
	public Object getObject(int row, int column) {
		return getObject(getRowKey(row), getColumnKey(column));
	}

}
