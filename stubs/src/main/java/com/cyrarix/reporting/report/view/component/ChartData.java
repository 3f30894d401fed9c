// Stand-in for the host framework: a produced chart with the objects behind its items (by series and item).
package com.cyrarix.reporting.report.view.component;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jfree.chart.JFreeChart;

public class ChartData<T> {

	private JFreeChart _chart;

	private final Map<String, List<T>> _items = new HashMap<>();

	/**
	 * The chart.
	 */
	public JFreeChart getChart() {
		return _chart;
	}

	/**
	 * @see #getChart()
	 */
	public void setChart(JFreeChart aChart) {
		_chart = aChart;
	}

	/**
	 * Adds the given objects to those behind the given item of the given series.
	 */
	@SuppressWarnings("unchecked")
	public void addItems(int aSeries, int anItem, Collection<?> someItems) {
		if (someItems != null) {
			_items.computeIfAbsent(id(aSeries, anItem), k -> new ArrayList<>()).addAll((Collection<T>) someItems);
		}
	}

	/**
	 * The objects behind the item of the given id ("series:item"), empty if there are none.
	 */
	public Collection<T> getItems(String anID) {
		List<T> theItems = _items.get(anID);
		return theItems == null ? new ArrayList<>() : new ArrayList<>(theItems);
	}

	/**
	 * The id of the given item of the given series.
	 */
	public static String id(int aSeries, int anItem) {
		return aSeries + ":" + anItem;
	}

}
