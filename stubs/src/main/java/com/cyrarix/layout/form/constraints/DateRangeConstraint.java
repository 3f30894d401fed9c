// Stand-in for the host framework: checks that a date lies between a first and a last date (both inclusive; null: open).
package com.cyrarix.layout.form.constraints;

import java.util.Date;

public class DateRangeConstraint extends RangeConstraint {

	/**
	 * Creates the check of the given dates.
	 */
	public DateRangeConstraint(Date first, Date last) {
		super(first, last);
	}
}
