// Stand-in for the host framework: steps through the months from a start to an end date (both included).
package com.cyrarix.base.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MonthRange extends TimeRangeIterator {

	public MonthRange(Locale locale, Date start, Date end) {
		super(locale, start, end);
	}

	/** The format of month identifiers. */
	public static DateFormat getMonthRangeFormat() {
		return new SimpleDateFormat("yyyy.MM");
	}

	/** The identifier of the month of the given date. */
	public static String getIDFor(Date date) {
		return getMonthRangeFormat().format(date);
	}

	@Override
	protected int getField() {
		return Calendar.MONTH;
	}

	@Override
	protected void toPeriodStart(Calendar calendar) {
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected DateFormat getFormat() {
		return getMonthRangeFormat();
	}

}
