// Stand-in for the host framework: helpers for calendars and date formats.
package com.cyrarix.basic.time;

import java.text.SimpleDateFormat;

import com.cyrarix.util.TLContext;

public class CalendarUtil {

	/**
	 * A new date format with the given pattern for the current user's locale.
	 */
	public static SimpleDateFormat newSimpleDateFormat(String pattern) {
		return new SimpleDateFormat(pattern, TLContext.getLocale());
	}
}
