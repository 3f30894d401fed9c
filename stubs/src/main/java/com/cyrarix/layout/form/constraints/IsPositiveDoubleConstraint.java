// Stand-in for the host framework: checks that a number is not negative.
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;

public class IsPositiveDoubleConstraint extends AbstractConstraint {

	/** The single instance. */
	public static final IsPositiveDoubleConstraint INSTANCE = new IsPositiveDoubleConstraint();

	private IsPositiveDoubleConstraint() {
		// Singleton.
	}

	@Override
	public boolean check(Object value) throws CheckException {
		if (value instanceof Number && ((Number) value).doubleValue() < 0) {
			throw new CheckException("The value must not be negative.");
		}
		return true;
	}
}
