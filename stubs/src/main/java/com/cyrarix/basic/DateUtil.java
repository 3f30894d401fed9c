// Stand-in for the host framework: date arithmetic and month/week texts (months as "yyyy.MM").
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

	private static final String MONTH_PATTERN = "yyyy.MM";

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
	 * The month of the given date as text "yyyy.MM" (null for null).
	 */
	public static String getMonthAsString(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(MONTH_PATTERN, Locale.ROOT).format(date);
	}

	/**
	 * The start of the first day of the month given as "yyyy.MM" (null for null or an invalid text).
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
	 * The texts "yyyy.MM" of all months from the month of the start to the month of the end (both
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

	/**
	 * The given date moved by the given number of years (null for null).
	 */
	public static Date addYears(Date date, int years) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.add(Calendar.YEAR, years);
		return cal.getTime();
	}

	/**
	 * The start of the first day of the month after the month of the given date (null for null).
	 */
	public static Date nextMonth(Date date) {
		return adjustDateToMonthBegin(addMonths(adjustDateToMonthBegin(date), 1));
	}

	/**
	 * The start (00:00:00.000) of the day the given calendar is set to.
	 */
	public static Date adjustToDayBegin(Calendar cal) {
		dayBegin(cal);
		return cal.getTime();
	}

	/**
	 * The end (23:59:59.999) of the day the given calendar is set to.
	 */
	public static Date adjustToDayEnd(Calendar cal) {
		dayEnd(cal);
		return cal.getTime();
	}

	/**
	 * Noon (12:00:00.000) of the day of the given date (null for null).
	 */
	public static Date adjustToNoon(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		dayBegin(cal);
		cal.set(Calendar.HOUR_OF_DAY, 12);
		return cal.getTime();
	}

	/**
	 * The start of the first day of the year of the given date (null for null).
	 */
	public static Date adjustDateToYearBegin(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_YEAR, 1);
		dayBegin(cal);
		return cal.getTime();
	}

	/**
	 * The end of the last day of the year of the given date (null for null).
	 */
	public static Date adjustDateToYearEnd(Date date) {
		if (date == null) {
			return null;
		}
		Calendar cal = calendar(date);
		cal.set(Calendar.DAY_OF_YEAR, cal.getActualMaximum(Calendar.DAY_OF_YEAR));
		dayEnd(cal);
		return cal.getTime();
	}

	/**
	 * The start of the given day; the month counts from 0 (January) as in {@link Calendar}.
	 */
	public static Date createDate(int year, int month, int day) {
		Calendar cal = Calendar.getInstance(TLContext.getLocale());
		cal.clear();
		cal.set(year, month, day);
		return cal.getTime();
	}

	/**
	 * The start of the first day of the year given as text (e.g. "2024"); null for null or a text
	 * that is no year.
	 */
	public static Date createYear(String year) {
		if (year == null) {
			return null;
		}
		try {
			return createDate(Integer.parseInt(year.trim()), Calendar.JANUARY, 1);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	/**
	 * The start of the first day of the given year.
	 */
	public static Date createYear(int year) {
		return createDate(year, Calendar.JANUARY, 1);
	}

	/**
	 * The year of the given date.
	 */
	public static int getYearOfDate(Date date) {
		return calendar(date).get(Calendar.YEAR);
	}

	/**
	 * The month of the given date, counted from 0 (January) as in {@link Calendar}.
	 */
	public static int getMonthOfDate(Date date) {
		return calendar(date).get(Calendar.MONTH);
	}

	/**
	 * The year of the given date as text, e.g. "2024" (null for null).
	 */
	public static String getYearAsStringFor(Date date) {
		return date == null ? null : String.valueOf(getYearOfDate(date));
	}

	/**
	 * The texts of all years from the year of the start to the year of the end (both included;
	 * none if the end is earlier or a date is null).
	 */
	public static List<String> getYearsAsStrings(Date start, Date end) {
		List<String> result = new ArrayList<>();
		if (start == null || end == null) {
			return result;
		}
		for (int year = getYearOfDate(start), last = getYearOfDate(end); year <= last; year++) {
			result.add(String.valueOf(year));
		}
		return result;
	}

	/**
	 * Whether the two dates lie on the same day.
	 */
	public static boolean sameDay(Date first, Date second) {
		if (first == null || second == null) {
			return first == second;
		}
		return compareDatesByDay(first, second) == 0;
	}

	/**
	 * Whether the two dates lie in the same year.
	 */
	public static boolean sameYear(Date first, Date second) {
		if (first == null || second == null) {
			return first == second;
		}
		return getYearOfDate(first) == getYearOfDate(second);
	}

	/**
	 * The later of the two dates (the other one if one is null).
	 */
	public static Date newest(Date first, Date second) {
		if (first == null) {
			return second;
		}
		if (second == null) {
			return first;
		}
		return second.after(first) ? second : first;
	}

	/**
	 * Whether the day of the given date lies between the days of the start and the end (both
	 * included); a null bound is open. False for a null date.
	 */
	public static boolean inDayInterval(Date date, Date start, Date end) {
		if (date == null) {
			return false;
		}
		return (start == null || compareDatesByDay(date, start) >= 0) && (end == null || compareDatesByDay(date, end) <= 0);
	}

	/**
	 * Whether the month of the given date lies between the months of the start and the end (both
	 * included); a null bound is open. False for a null date.
	 */
	public static boolean inMonthInterval(Date date, Date start, Date end) {
		if (date == null) {
			return false;
		}
		return (start == null || compareDatesByMonth(date, start) >= 0) && (end == null || compareDatesByMonth(date, end) <= 0);
	}

	/**
	 * Whether the given date falls on a day from Monday to Friday.
	 */
	public static boolean isWorkDay(Date date) {
		int day = calendar(date).get(Calendar.DAY_OF_WEEK);
		return day != Calendar.SATURDAY && day != Calendar.SUNDAY;
	}

	/**
	 * The number of calendar days from the day of the first date to the day of the second (negative
	 * if the second is earlier), divided by the given step in days (1 counts single days).
	 */
	public static int dayDiff(Date first, Date second, int stepDays) {
		return daysBetween(first, second) / Math.max(1, stepDays);
	}

	/**
	 * The number of calendar days from the day of the second date to the day of the first
	 * (positive if the first is later).
	 */
	public static int differenceInDays(Date first, Date second) {
		return daysBetween(second, first);
	}

	private static int daysBetween(Date from, Date to) {
		Calendar start = calendar(from);
		dayBegin(start);
		Calendar end = calendar(to);
		dayBegin(end);
		java.time.LocalDate startDay = java.time.LocalDate.of(start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1,
			start.get(Calendar.DAY_OF_MONTH));
		java.time.LocalDate endDay = java.time.LocalDate.of(end.get(Calendar.YEAR), end.get(Calendar.MONTH) + 1,
			end.get(Calendar.DAY_OF_MONTH));
		return (int) java.time.temporal.ChronoUnit.DAYS.between(startDay, endDay);
	}
}
