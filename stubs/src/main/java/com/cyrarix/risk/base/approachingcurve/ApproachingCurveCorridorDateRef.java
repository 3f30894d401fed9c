// Stand-in for the host framework: a corridor of an approaching curve whose bounds are references to milestones of the context.
package com.cyrarix.risk.base.approachingcurve;

import java.util.Date;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.list.FastListElement;

public class ApproachingCurveCorridorDateRef extends ApproachingCurveCorridor {

	/**
	 * Creates a corridor for the given persistent object.
	 */
	public ApproachingCurveCorridorDateRef(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The date of the milestone the start refers to.
	 */
	@Override
	public Date getStartDate(ApproachingCurveContext aContext) {
		return milestoneDate(aContext, getStart());
	}

	/**
	 * The date of the milestone the end refers to.
	 */
	@Override
	public Date getEndDate(ApproachingCurveContext aContext) {
		return milestoneDate(aContext, getEnd());
	}

	/**
	 * Whether the milestones referred to exist in the given context and the start is not after
	 * the end.
	 */
	public boolean verifyReferencedDates(ApproachingCurveContext aContext) {
		Date theStart = getStartDate(aContext);
		Date theEnd = getEndDate(aContext);
		if ((getStart() != null && theStart == null) || (getEnd() != null && theEnd == null)) {
			return false;
		}
		return theStart == null || theEnd == null || !theStart.after(theEnd);
	}

	private static Date milestoneDate(ApproachingCurveContext aContext, Object aReference) {
		if (aContext == null || !(aReference instanceof FastListElement)) {
			return null;
		}
		return aContext.getMilestoneDate((FastListElement) aReference);
	}

}
