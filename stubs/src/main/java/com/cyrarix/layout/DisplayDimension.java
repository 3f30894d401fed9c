// Stand-in for the host framework: a display size (value and unit).
package com.cyrarix.layout;

public class DisplayDimension {

	private final float _value;

	private final DisplayUnit _unit;

	private DisplayDimension(float value, DisplayUnit unit) {
		_value = value;
		_unit = unit;
	}

	/**
	 * The size of the given value in the given unit.
	 */
	public static DisplayDimension dim(float value, DisplayUnit unit) {
		return new DisplayDimension(value, unit);
	}

	/**
	 * The value of this size.
	 */
	public float getValue() {
		return _value;
	}

	/**
	 * The unit of this size.
	 */
	public DisplayUnit getUnit() {
		return _unit;
	}

	@Override
	public String toString() {
		return _value + (_unit == DisplayUnit.PERCENT ? "%" : "px");
	}
}
