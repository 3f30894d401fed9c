// Stand-in for the host framework: a corridor of an approaching curve being entered, not yet stored (start, end and the yellow band).
package com.cyrarix.risk.layout.approachingcurve.create;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.risk.base.approachingcurve.ApproachingCurveCorridor;

public class TransientCorridorElement {

	/** The values by property (start, end, yellowMin, yellowMax). */
	private final Map<String, Object> _values = new HashMap<>();

	/**
	 * Creates an empty corridor.
	 */
	public TransientCorridorElement() {
		super();
	}

	/**
	 * Creates a corridor with the values of the given stored corridor.
	 */
	public TransientCorridorElement(ApproachingCurveCorridor aCorridor) {
		setStart(aCorridor.getStart());
		setEnd(aCorridor.getEnd());
		put(Enter.TransientCorridorAccessor.YELLOW_MIN, Double.valueOf(aCorridor.getLowerBoundYellow()));
		put(Enter.TransientCorridorAccessor.YELLOW_MAX, Double.valueOf(aCorridor.getUpperBoundYellow()));
	}

	/**
	 * Sets the start: a month number or a milestone reference (a list element).
	 */
	public void setStart(Object aStart) {
		put(Enter.TransientCorridorAccessor.START, aStart);
	}

	/**
	 * Sets the end: a month number or a milestone reference (a list element).
	 */
	public void setEnd(Object anEnd) {
		put(Enter.TransientCorridorAccessor.END, anEnd);
	}

	Object get(String aProperty) {
		return _values.get(aProperty);
	}

	void put(String aProperty, Object aValue) {
		_values.put(aProperty, aValue);
	}

	@Override
	public String toString() {
		return "TransientCorridorElement" + _values;
	}

}
