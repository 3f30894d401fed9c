// Stand-in for the host framework: a corridor of an approaching curve: from a start to an end the value should lie in the yellow band.
package com.cyrarix.risk.base.approachingcurve;

import java.util.Calendar;
import java.util.Date;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class ApproachingCurveCorridor extends AttributedWrapper implements TimeInterval {

	/** Attribute holding the start bound. */
	public static final String ATTRIBUTE_START = "start";

	/** Attribute holding the end bound. */
	public static final String ATTRIBUTE_END = "end";

	/** Attribute holding the lower bound of the yellow band. */
	public static final String ATTRIBUTE_YELLOW_MIN = "yellowMin";

	/** Attribute holding the upper bound of the yellow band. */
	public static final String ATTRIBUTE_YELLOW_MAX = "yellowMax";

	/**
	 * Creates a corridor for the given persistent object.
	 */
	public ApproachingCurveCorridor(KnowledgeObject aKO) {
		super(aKO);
	}

	/**
	 * The lower bound of the yellow band, 0 if not set.
	 */
	public double getLowerBoundYellow() {
		return number(ATTRIBUTE_YELLOW_MIN);
	}

	/**
	 * The upper bound of the yellow band, 0 if not set.
	 */
	public double getUpperBoundYellow() {
		return number(ATTRIBUTE_YELLOW_MAX);
	}

	/**
	 * The start bound: a month yyyyMM here, a date reference in a corridor of a milestone curve.
	 */
	public Object getStart() {
		return getValue(ATTRIBUTE_START);
	}

	/**
	 * The end bound: a month yyyyMM here, a date reference in a corridor of a milestone curve.
	 */
	public Object getEnd() {
		return getValue(ATTRIBUTE_END);
	}

	/**
	 * The first day of the start month.
	 */
	@Override
	public Date getStartDate(ApproachingCurveContext aContext) {
		return month(getStart());
	}

	/**
	 * The first day of the end month.
	 */
	@Override
	public Date getEndDate(ApproachingCurveContext aContext) {
		return month(getEnd());
	}

	private static Date month(Object aBound) {
		if (!(aBound instanceof Number)) {
			return null;
		}
		long theMonth = ((Number) aBound).longValue();
		Calendar theCalendar = Calendar.getInstance();
		theCalendar.clear();
		theCalendar.set((int) (theMonth / 100), (int) (theMonth % 100) - 1, 1);
		return theCalendar.getTime();
	}

	private double number(String anAttribute) {
		Object theValue = getValue(anAttribute);
		return theValue instanceof Number ? ((Number) theValue).doubleValue() : 0d;
	}

}
