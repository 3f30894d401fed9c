// Stand-in for the host framework: a number with a unit (e.g. money in a currency).
package com.cyrarix.knowledge.wrap.currency;

import java.util.Objects;

import com.cyrarix.knowledge.wrap.unit.Unit;

public class Amount {

	private final double _value;

	private final Unit _unit;

	public Amount(double value, Unit unit) {
		_value = value;
		_unit = unit;
	}

	public double getValue() {
		return _value;
	}

	public Unit getUnit() {
		return _unit;
	}

	/** The sum of this and the given amount; both must have the same unit (or one none). */
	public Amount add(Amount other) {
		if (other == null) {
			return this;
		}
		if (_unit != null && other._unit != null && _unit != other._unit) {
			throw new IllegalArgumentException("Cannot add amounts of units " + _unit.getName() + " and "
				+ other._unit.getName() + ".");
		}
		return new Amount(_value + other._value, _unit != null ? _unit : other._unit);
	}

	@Override
	public boolean equals(Object other) {
		return other instanceof Amount && ((Amount) other)._value == _value && ((Amount) other)._unit == _unit;
	}

	@Override
	public int hashCode() {
		return Objects.hash(_value, _unit);
	}

	@Override
	public String toString() {
		return _value + (_unit == null ? "" : " " + _unit.getName());
	}

}
