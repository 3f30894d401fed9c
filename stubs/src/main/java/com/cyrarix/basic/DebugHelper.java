// Stand-in for the host framework: helpers for debug output.
package com.cyrarix.basic;

public class DebugHelper {

	/**
	 * The given duration in milliseconds as text, e.g. "1.234 s" or "56 ms".
	 */
	public static String getTime(long millis) {
		if (Math.abs(millis) < 1000) {
			return millis + " ms";
		}
		return String.format(java.util.Locale.ROOT, "%.3f s", millis / 1000.0);
	}
}
