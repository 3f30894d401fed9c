package com.cyrarix.project.pos.reporting.risktrend.builder;

import com.cyrarix.basic.DateUtil;
import com.cyrarix.basic.time.CalendarUtil;

import java.util.Calendar;
import java.util.Date;

/**
 * {@link AbstractRiskTrendDateSetBuilder} with one point per week.
 */
public class WeekDateSetBuilder extends AbstractRiskTrendDateSetBuilder {

	/**
	 * The begin of the first day of the week of the given date.
	 */
	@Override
	public Date adjustDate(Date aDate) {
		Calendar theCal = CalendarUtil.createCalendar(aDate);
		theCal.set(Calendar.DAY_OF_WEEK, theCal.getFirstDayOfWeek());
		return DateUtil.adjustToDayBegin(theCal);
	}

	/**
	 * The name of the period.
	 */
	@Override
	public String getName() {
		return "week";
	}

}
