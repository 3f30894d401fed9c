// Stand-in for the host framework: an object (e.g. a project) for which goal values are rated against the approaching curve.
package com.cyrarix.risk.base.approachingcurve;

public interface ApproachingCurveContext {

}
