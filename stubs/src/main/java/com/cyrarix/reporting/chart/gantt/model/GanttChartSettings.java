// Stand-in for the host framework: the settings of a Gantt chart: its model and the filter properties (by name).
package com.cyrarix.reporting.chart.gantt.model;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.reporting.view.component.property.FilterProperty;

public class GanttChartSettings {

	private final Object _model;

	private final List<FilterProperty> _properties;

	/**
	 * Creates the settings of a chart of the given model with the given properties.
	 */
	public GanttChartSettings(Object aModel, List<FilterProperty> someProperties) {
		_model = aModel;
		_properties = someProperties == null ? new ArrayList<>() : new ArrayList<>(someProperties);
	}

	/**
	 * The model of the chart (the root of its tree).
	 */
	public Object getModel() {
		return _model;
	}

	/**
	 * The properties.
	 */
	public List<FilterProperty> getProperties() {
		return _properties;
	}

	/**
	 * The property of the given name, <code>null</code> if there is none.
	 */
	public FilterProperty getProperty(String aName) {
		for (FilterProperty theProperty : _properties) {
			if (theProperty.getName().equals(aName)) {
				return theProperty;
			}
		}
		return null;
	}

	/**
	 * The value of the property of the given name, <code>null</code> if there is none.
	 */
	public Object getValue(String aName) {
		FilterProperty theProperty = getProperty(aName);
		return theProperty == null ? null : theProperty.getValue();
	}

	/**
	 * Whether the property of the given name is set to true.
	 */
	public boolean getBoolean(String aName) {
		return Boolean.TRUE.equals(getValue(aName));
	}

}
