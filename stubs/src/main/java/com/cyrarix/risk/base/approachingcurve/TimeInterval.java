// Stand-in for the host framework: an interval of time whose bounds depend on a context (e.g. the milestones of a project).
package com.cyrarix.risk.base.approachingcurve;

import java.util.Date;

public interface TimeInterval {

	/**
	 * The start of the interval in the given context, <code>null</code> if it is open.
	 */
	Date getStartDate(ApproachingCurveContext aContext);

	/**
	 * The end of the interval in the given context, <code>null</code> if it is open.
	 */
	Date getEndDate(ApproachingCurveContext aContext);

}
