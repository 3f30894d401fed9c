// Stand-in for the host framework: checks that a selection has a minimum number of elements.
package com.cyrarix.layout.form.constraints;

import java.util.Collection;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;

public class SelectionSizeConstraint implements Constraint {

	private final int _min;

	/**
	 * Creates a constraint for selections of at least min elements.
	 */
	public SelectionSizeConstraint(int min) {
		_min = min;
	}

	@Override
	public boolean check(Object value) throws CheckException {
		int size;
		if (value == null) {
			size = 0;
		} else if (value instanceof Collection) {
			size = ((Collection<?>) value).size();
		} else {
			size = 1;
		}
		if (size < _min) {
			throw new CheckException("At least " + _min + " element(s) must be selected.");
		}
		return true;
	}
}
