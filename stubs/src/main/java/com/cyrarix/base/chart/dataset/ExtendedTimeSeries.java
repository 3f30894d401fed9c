// Stand-in for the host framework: a JFreeChart time series that keeps an object per time period (e.g. for tooltips).
package com.cyrarix.base.chart.dataset;

import java.util.HashMap;
import java.util.Map;

import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.TimeSeries;

public class ExtendedTimeSeries extends TimeSeries {

	private final Map<RegularTimePeriod, Object> _objects = new HashMap<>();

	public ExtendedTimeSeries(Comparable<?> name) {
		super(name);
	}

	/** Adds or replaces the value of the given period and keeps the given object for it. */
	public void addOrUpdate(RegularTimePeriod period, double value, Object object) {
		addOrUpdate(period, value);
		_objects.put(period, object);
	}

	/** The object kept for the item at the given index; <code>null</code> if none. */
	public Object getObject(int item) {
		return _objects.get(getTimePeriod(item));
	}

	/** The object kept for the given period; <code>null</code> if none. */
	public Object getObject(RegularTimePeriod period) {
		return _objects.get(period);
	}

}
