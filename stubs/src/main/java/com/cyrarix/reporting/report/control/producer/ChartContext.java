// Stand-in for the host framework: the context a chart is produced for: its model, the objects left by the filters and further values by key.
package com.cyrarix.reporting.report.control.producer;

import java.util.Collection;

public interface ChartContext {

	/**
	 * The business model the chart is produced for.
	 */
	Object getModel();

	/**
	 * Sets the business model the chart is produced for.
	 */
	void setModel(Object aModel);

	/**
	 * The value of the given key, <code>null</code> if none is set.
	 */
	Object getValue(Object aKey);

	/**
	 * Sets the value of the given key.
	 */
	void setValue(Object aKey, Object aValue);

	/**
	 * The objects the filters of the chart left, empty if none were set.
	 */
	Collection<Object> getFilteredObjects();

	/**
	 * Sets the objects the filters of the chart left.
	 */
	void setFilteredObjects(Collection<?> someObjects);

}
