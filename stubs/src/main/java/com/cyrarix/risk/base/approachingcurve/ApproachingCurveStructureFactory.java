// Stand-in for the host framework: gives the lists used by approaching curves (the date references of milestones).
package com.cyrarix.risk.base.approachingcurve;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.knowledge.wrap.list.FastList;

public class ApproachingCurveStructureFactory {

	/** The list of the date references corridors of milestone curves refer to. */
	public static final String DATE_REFERENCE_LIST = "approachingCurve.dateReference";

	private static final ApproachingCurveStructureFactory INSTANCE = new ApproachingCurveStructureFactory();

	/**
	 * The factory instance.
	 */
	public static ApproachingCurveStructureFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The classification lists of approaching curves, the list of date references first.
	 */
	public List<FastList> getClassificationLists() {
		List<FastList> theResult = new ArrayList<>();
		theResult.add(FastList.getFastList(DATE_REFERENCE_LIST));
		return theResult;
	}

}
