// Stand-in for the host framework: an object (e.g. a project) for which goal values are rated against the approaching curve.
package com.cyrarix.risk.base.approachingcurve;

import java.util.Date;

import com.cyrarix.knowledge.wrap.list.FastListElement;

public interface ApproachingCurveContext {

	/**
	 * The date of the milestone of this context the given date reference points to,
	 * <code>null</code> if there is none.
	 */
	Date getMilestoneDate(FastListElement aDateReference);

}
