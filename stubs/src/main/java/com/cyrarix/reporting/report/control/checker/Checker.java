// Stand-in for the host framework: checks whether an object is suitable (e.g. as model of a chart).
package com.cyrarix.reporting.report.control.checker;

public interface Checker {

	/**
	 * Whether the given object passes the check.
	 */
	boolean check(Object anObject);

}
