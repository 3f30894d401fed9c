// Stand-in for the host framework: helpers for calendars and date formats.
package com.cyrarix.basic.time;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import com.cyrarix.util.TLContext;

public class CalendarUtil {

	/**
	 * A new date format with the given pattern for the current user's locale.
	 */
	public static SimpleDateFormat newSimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, TLContext.getLocale());
	}

	/**
	 * A new date format with the given pattern for the given locale.
	 */
	public static SimpleDateFormat newSimpleDateFormat(String pattern, Locale locale) {
		return new SimpleDateFormat(pattern, locale);
	}

	/**
	 * A new calendar of the system time zone and the current user's locale, set to now.
	 */
	public static Calendar createCalendar() {
		return Calendar.getInstance(TimeZones.systemTimeZone(), TLContext.getLocale());
	}

	/**
	 * A new calendar as {@link #createCalendar()}, set to the given date.
	 */
	public static Calendar createCalendar(Date date) {
		Calendar result = createCalendar();
		result.setTime(date);
		return result;
	}
}
