// Stand-in for the host framework: a corridor of an approaching curve: from a start to an end the value should lie in the yellow band.
package com.cyrarix.risk.base.approachingcurve;

import java.util.Calendar;
import java.util.Date;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.MSRange;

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
	 * The start bound: a month number here (1 for the month in which the context starts), a date
	 * reference in a corridor of a milestone curve.
	 */
	public Object getStart() {
		return getValue(ATTRIBUTE_START);
	}

	/**
	 * The end bound: a month number here (1 for the month in which the context starts), a date
	 * reference in a corridor of a milestone curve.
	 */
	public Object getEnd() {
		return getValue(ATTRIBUTE_END);
	}

	/**
	 * The first day of the start month of the given context.
	 */
	@Override
	public Date getStartDate(ApproachingCurveContext aContext) {
		return month(aContext, getStart(), 0);
	}

	/**
	 * The day after the end month of the given context.
	 */
	@Override
	public Date getEndDate(ApproachingCurveContext aContext) {
		return month(aContext, getEnd(), 1);
	}

	/**
	 * The first day of the month of the given number (plus the given number of months), counted
	 * from the month in which the given context (a range with a start date) starts; null without
	 * number or start date.
	 */
	private static Date month(ApproachingCurveContext aContext, Object aBound, int aShift) {
		Date theStart = aContext instanceof MSRange ? ((MSRange) aContext).getStartDate() : null;
		if (!(aBound instanceof Number) || theStart == null) {
			return null;
		}
		Calendar theCalendar = Calendar.getInstance();
		theCalendar.setTime(theStart);
		theCalendar.set(theCalendar.get(Calendar.YEAR), theCalendar.get(Calendar.MONTH), 1, 0, 0, 0);
		theCalendar.set(Calendar.MILLISECOND, 0);
		theCalendar.add(Calendar.MONTH, ((Number) aBound).intValue() - 1 + aShift);
		return theCalendar.getTime();
	}

	private double number(String anAttribute) {
		Object theValue = getValue(anAttribute);
		return theValue instanceof Number ? ((Number) theValue).doubleValue() : 0d;
	}

}
