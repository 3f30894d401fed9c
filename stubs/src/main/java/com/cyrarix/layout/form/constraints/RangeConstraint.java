// Stand-in for the host framework: checks that a value lies between a lower and an upper bound (a missing bound is open).
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;

public class RangeConstraint extends AbstractConstraint {

	private final Comparable<?> _lower;

	private final Comparable<?> _upper;

	/**
	 * Creates the check of the given bounds (both inclusive; null: no bound).
	 */
	public RangeConstraint(Comparable<?> lower, Comparable<?> upper) {
		_lower = lower;
		_upper = upper;
	}

	@Override
	public boolean check(Object value) throws CheckException {
		if (value == null) {
			return true;
		}
		if (_lower != null && compare(value, _lower) < 0) {
			throw new CheckException("The value must not be smaller than " + _lower + ".");
		}
		if (_upper != null && compare(value, _upper) > 0) {
			throw new CheckException("The value must not be greater than " + _upper + ".");
		}
		return true;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static int compare(Object value, Comparable<?> bound) {
		if (value instanceof Number && bound instanceof Number) {
			return Double.compare(((Number) value).doubleValue(), ((Number) bound).doubleValue());
		}
		return -((Comparable) bound).compareTo(value);
	}
}
