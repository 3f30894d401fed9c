// Stand-in for the host framework: checks that the length of a text lies in a range.
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;

public class StringLengthConstraint implements Constraint {

	private final int _min;

	private final int _max;

	/**
	 * Creates a constraint for texts with at least min and at most max characters; a negative
	 * bound is no bound.
	 */
	public StringLengthConstraint(int min, int max) {
		_min = min;
		_max = max;
	}

	@Override
	public boolean check(Object value) throws CheckException {
		int length = value == null ? 0 : value.toString().length();
		if (_min >= 0 && length < _min) {
			throw new CheckException("The text must have at least " + _min + " characters.");
		}
		if (_max >= 0 && length > _max) {
			throw new CheckException("The text must have at most " + _max + " characters.");
		}
		return true;
	}
}
