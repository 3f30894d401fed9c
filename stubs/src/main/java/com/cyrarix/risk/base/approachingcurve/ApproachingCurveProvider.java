// Stand-in for the host framework: an object (a KPI) that has approaching curves.
package com.cyrarix.risk.base.approachingcurve;

import java.util.Collection;

public interface ApproachingCurveProvider {

	/** Attribute of a provider holding its curves. */
	String ATTRIBUTE_CURVES = "approachingCurves";

	/**
	 * The approaching curves of this provider.
	 */
	Collection<ApproachingCurve> getCurves();

}
