// Stand-in for the host framework: an approaching curve that belongs to one context (e.g. one project) only.
package com.cyrarix.risk.base.approachingcurve;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class ApproachingCurveLocal extends ApproachingCurve {

	/**
	 * Creates a local curve for the given persistent object.
	 */
	public ApproachingCurveLocal(KnowledgeObject aKO) {
		super(aKO);
	}

}
