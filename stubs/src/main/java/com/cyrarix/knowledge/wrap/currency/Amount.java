// Stand-in for the host framework: a number with a unit (e.g. money in a currency).
package com.cyrarix.knowledge.wrap.currency;

import java.util.Date;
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

	/**
	 * The sum of this and the given amount, in the unit of this amount; the other amount is
	 * converted if its unit differs (both units must have the same base unit).
	 */
	public Amount add(Amount other) {
		if (other == null) {
			return this;
		}
		return new Amount(_value + other.valueIn(_unit), _unit != null ? _unit : other._unit);
	}

	/**
	 * The difference of this and the given amount, in the unit of this amount; the other amount is
	 * converted if its unit differs (both units must have the same base unit).
	 */
	public Amount sub(Amount other) {
		if (other == null) {
			return this;
		}
		return new Amount(_value - other.valueIn(_unit), _unit != null ? _unit : other._unit);
	}

	/**
	 * This amount in the given unit, which must have the same base unit as the unit of this amount.
	 * 
	 * @param unit
	 *        The unit to convert to.
	 * @param date
	 *        The date of the conversion (units convert by fixed factors, so it makes no difference).
	 */
	public Amount convert(Unit unit, Date date) {
		return new Amount(valueIn(unit), unit);
	}

	/** The value of this amount in the given unit; the value unchanged if either unit is none. */
	private double valueIn(Unit unit) {
		if (unit == null || _unit == null || unit == _unit) {
			return _value;
		}
		if (_unit.getBaseUnit() != unit.getBaseUnit()) {
			throw new IllegalArgumentException("Cannot convert an amount of unit " + _unit.getName() + " to unit "
				+ unit.getName() + ": they have different base units.");
		}
		return _value * _unit.getConversionFactor() / unit.getConversionFactor();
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
