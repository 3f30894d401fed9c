// Stand-in for the host framework: base of constraints that check a number value as float.
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;

public abstract class AbstractFloatPrimitiveConstraint extends AbstractConstraint {

	private final boolean _acceptNull;

	/**
	 * Creates a constraint that accepts an empty value or not.
	 */
	protected AbstractFloatPrimitiveConstraint(boolean acceptNull) {
		_acceptNull = acceptNull;
	}

	@Override
	public boolean check(Object value) throws CheckException {
		if (value == null) {
			return _acceptNull;
		}
		if (!(value instanceof Number)) {
			throw new CheckException("The value is not a number.");
		}
		return checkFloatPrimitive(((Number) value).floatValue());
	}

	/**
	 * Checks the given number.
	 *
	 * @return Whether the value is valid.
	 * @throws CheckException
	 *         With the message to show, if the value is invalid.
	 */
	protected abstract boolean checkFloatPrimitive(float value) throws CheckException;
}
