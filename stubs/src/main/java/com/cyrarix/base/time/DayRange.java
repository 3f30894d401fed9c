// Stand-in for the host framework: steps through the days from a start to an end date (both included).
package com.cyrarix.base.time;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DayRange extends TimeRangeIterator {

	/** The days of the week that are no work days. */
	public static final int[] WEEKEND_DAYS = { Calendar.SATURDAY, Calendar.SUNDAY };

	private final Locale _locale;

	private final Date _start;

	private final Date _end;

	public DayRange(Locale locale, Date start, Date end) {
		super(locale, start, end);
		_locale = locale;
		_start = start;
		_end = end;
	}

	/** The format of day identifiers. */
	public static DateFormat getDayRangeFormat() {
		return new SimpleDateFormat("yyyyMMdd");
	}

	@Override
	protected int getField() {
		return Calendar.DAY_OF_MONTH;
	}

	@Override
	protected void toPeriodStart(Calendar calendar) {
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
	}

	@Override
	protected DateFormat getFormat() {
		return getDayRangeFormat();
	}

	/** Whether the day given by the last {@link #next()} is a work day (no weekend day). */
	public boolean isWorkDay() {
		Date current = current();
		return current != null && isWorkDay(current, WEEKEND_DAYS);
	}

	private boolean isWorkDay(Date day, int[] freeDays) {
		Calendar calendar = Calendar.getInstance(_locale);
		calendar.setTime(day);
		int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
		for (int freeDay : freeDays) {
			if (weekDay == freeDay) {
				return false;
			}
		}
		return true;
	}

	/** The number of days of this range that are not among the given days of the week. */
	public int getWorkdayCount(int[] freeDays) {
		DayRange days = new DayRange(_locale, _start, _end);
		int count = 0;
		for (Date day = days.next(); day != null; day = days.next()) {
			if (isWorkDay(day, freeDays)) {
				count++;
			}
		}
		return count;
	}

}
