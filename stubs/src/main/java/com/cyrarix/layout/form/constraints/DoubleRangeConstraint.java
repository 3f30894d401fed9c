// Stand-in for the host framework: checks that a number lies between a lower and an upper bound (both inclusive).
package com.cyrarix.layout.form.constraints;

public class DoubleRangeConstraint extends RangeConstraint {

	/**
	 * Creates the check of the given bounds.
	 */
	public DoubleRangeConstraint(double lower, double upper) {
		super(Double.valueOf(lower), Double.valueOf(upper));
	}
}
