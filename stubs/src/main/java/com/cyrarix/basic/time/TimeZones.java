// Stand-in for the host framework: the time zones the application uses.
package com.cyrarix.basic.time;

import java.util.TimeZone;

public class TimeZones {

	/**
	 * The time zone of the system the application runs on.
	 */
	public static TimeZone systemTimeZone() {
		return TimeZone.getDefault();
	}
}
