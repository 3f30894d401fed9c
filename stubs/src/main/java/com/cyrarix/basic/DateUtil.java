// Stand-in for the host framework: date arithmetic and month/week texts (months as "yyyyMM").
package com.cyrarix.basic;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.cyrarix.util.TLContext;

public class DateUtil {

	private static final String MONTH_PATTERN = "yyyyMM";

	private static Calendar calendar(Date date) {
		Calendar result = Calendar.getInstance(TLContext.getLocale());
		result.setTime(date);
		return result;
	}

	/**
	 * The given date moved by the given number of days (null for null).
	 */
	public static Date addDays(Date date, int days) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.add(Calendar.DAY_OF_MONTH, days);
		return cal.getTime();
	}

	/**
	 * The given date moved by the given number of months (null for null).
	 */
	public static Date addMonths(Date date, int months) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.add(Calendar.MONTH, months);
		return cal.getTime();
	}

	/**
	 * The start (00:00:00.000) of the day of the given date (null for null).
	 */
	public static Date adjustToDayBegin(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		dayBegin(cal);
		return cal.getTime();
	}

	/**
	 * The end (23:59:59.999) of the day of the given date (null for null).
	 */
	public static Date adjustToDayEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		dayEnd(cal);
		return cal.getTime();
	}

	/**
	 * The start of the first day of the month of the given date (null for null).
	 */
	public static Date adjustDateToMonthBegin(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		dayBegin(cal);
		return cal.getTime();
	}

	/**
	 * The end of the last day of the month of the given date (null for null).
	 */
	public static Date adjustDateToMonthEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_MONTH, cal.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayEnd(cal);
		return cal.getTime();
	}

	private static void dayBegin(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
	}

	private static void dayEnd(Calendar cal) {
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		cal.set(Calendar.MILLISECOND, 999);
	}

	private static int dayIndex(Date date) {
		Calendar cal = calendar(date);
		return cal.get(Calendar.YEAR) * 400 + cal.get(Calendar.DAY_OF_YEAR);
	}

	private static int monthIndex(Date date) {
		Calendar cal = calendar(date);
		return cal.get(Calendar.YEAR) * 12 + cal.get(Calendar.MONTH);
	}

	/**
	 * Compares the two dates by their day only (negative, 0 or positive as the first day is
	 * before, the same as or after the second).
	 */
	public static int compareDatesByDay(Date first, Date second) {
		return Integer.compare(dayIndex(first), dayIndex(second));
	}

	/**
	 * Compares the two dates by their month only (negative, 0 or positive as the first month is
	 * before, the same as or after the second).
	 */
	public static int compareDatesByMonth(Date first, Date second) {
		return Integer.compare(monthIndex(first), monthIndex(second));
	}

	/**
	 * Whether the two dates lie in the same month of the same year.
	 */
	public static boolean sameMonthAndYear(Date first, Date second) {
		return compareDatesByMonth(first, second) == 0;
	}

	/**
	 * The number of months from the month of the second date to the month of the first (negative
	 * if the first is earlier).
	 */
	public static int differenceInMonths(Date first, Date second) {
		return monthIndex(first) - monthIndex(second);
	}

	/**
	 * The number of months from the month of the start to the month of the end, both counted, so
	 * at least 1 (e.g. 3 for January to March of one year).
	 */
	public static int monthDiffNo0(Date start, Date end) {
		return Math.max(1, monthIndex(end) - monthIndex(start) + 1);
	}

	/**
	 * The earlier of the two dates (the other one if one is null).
	 */
	public static Date oldest(Date first, Date second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		return second.before(first) ? second : first;
	}

	/**
	 * The month of the given date as text "yyyyMM" (null for null).
	 */
	public static String getMonthAsString(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(MONTH_PATTERN, Locale.ROOT).format(date);
	}

	/**
	 * The start of the first day of the month given as "yyyyMM" (null for null or an invalid text).
	 */
	public static Date getDateFromMonthString(String month) {
		if (month == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat(MONTH_PATTERN, Locale.ROOT);
		format.setLenient(false);
		try {
			return format.parse(month.trim());
		} catch (ParseException ex) {
			return null;
		}
	}

	/**
	 * The texts "yyyyMM" of all months from the month of the start to the month of the end (both
	 * included; none if the end is earlier or a date is null).
	 */
	public static List<String> getMonthsAsStrings(Date start, Date end) {
		List<String> result = new ArrayList<>();
		if (start == null || end == null) {
			return result;
		}
		Calendar cal = calendar(adjustDateToMonthBegin(start));
		int last = monthIndex(end);
		while (monthIndex(cal.getTime()) <= last) {
			result.add(getMonthAsString(cal.getTime()));
			cal.add(Calendar.MONTH, 1);
		}
		return result;
	}

	/**
	 * The month of the given date for display in the current user's locale: its full name with
	 * the year (e.g. "March 2024") if longName is set, else its number with the year ("03/2024").
	 */
	public static String getMonthAsStringFor(boolean longName, Date date) {
		if (date == null) {
			return null;
		}
		String pattern = longName ? "MMMM yyyy" : "MM/yyyy";
		return new SimpleDateFormat(pattern, TLContext.getLocale()).format(date);
	}

	/**
	 * The number of the week of the year of the given date by the rules of the given locale, with
	 * two digits (e.g. "05") if twoDigits is set.
	 */
	public static String getWeekAsStringFor(Locale locale, boolean twoDigits, Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance(locale == null ? Locale.getDefault() : locale);
		cal.setTime(date);
		int week = cal.get(Calendar.WEEK_OF_YEAR);
		return twoDigits && week < 10 ? "0" + week : String.valueOf(week);
	}
}
