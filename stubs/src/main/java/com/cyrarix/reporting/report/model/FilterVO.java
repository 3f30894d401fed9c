// Stand-in for the host framework: a chart context holding the model, the filtered objects and the values of a filter form.
package com.cyrarix.reporting.report.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import com.cyrarix.reporting.report.control.producer.ChartContext;

public class FilterVO implements ChartContext {

	/**
	 * How a chart of the context is shown.
	 */
	public static class ReportConfiguration {

		private boolean _showLegend = true;

		/**
		 * @see #isShowLegend()
		 */
		public void setShowLegend(boolean aShowLegend) {
			_showLegend = aShowLegend;
		}
	}

	private Object _model;

	private final Map<Object, Object> _values = new HashMap<>();

	private final Collection<Object> _filteredObjects = new ArrayList<>();

	private final ReportConfiguration _reportConfiguration = new ReportConfiguration();

	/**
	 * Creates a filter without model.
	 */
	public FilterVO() {
		this(null);
	}

	/**
	 * Creates a filter for the given model.
	 */
	public FilterVO(Object aModel) {
		_model = aModel;
	}

	@Override
	public Object getModel() {
		return _model;
	}

	@Override
	public void setModel(Object aModel) {
		_model = aModel;
	}

	@Override
	public Object getValue(Object aKey) {
		return _values.get(aKey);
	}

	@Override
	public void setValue(Object aKey, Object aValue) {
		_values.put(aKey, aValue);
	}

	@Override
	public Collection<Object> getFilteredObjects() {
		return new ArrayList<>(_filteredObjects);
	}

	@Override
	public void setFilteredObjects(Collection<?> someObjects) {
		_filteredObjects.clear();
		if (someObjects != null) {
			_filteredObjects.addAll(someObjects);
		}
	}

	/**
	 * How a chart of this context is shown.
	 */
	public ReportConfiguration getReportConfiguration() {
		return _reportConfiguration;
	}

}
