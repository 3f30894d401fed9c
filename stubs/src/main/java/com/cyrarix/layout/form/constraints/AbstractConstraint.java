// Stand-in for the host framework: base of form field constraints.
package com.cyrarix.layout.form.constraints;

import com.cyrarix.layout.form.CheckException;
import com.cyrarix.layout.form.Constraint;

public abstract class AbstractConstraint implements Constraint {

	/**
	 * Whether the given value passes {@link #check(Object)}; the message of a failure is dropped.
	 */
	public boolean checkAsBoolean(Object value) {
		try {
			return check(value);
		} catch (CheckException ex) {
			return false;
		}
	}
}
