// Stand-in for the host framework: helpers for writing HTML.
package com.cyrarix.mig.html;

public class HTMLUtil {

	/**
	 * The given CSS style with the given further style appended (separated by ";").
	 */
	public static String appendStyle(String style, String additionalStyle) {
		if (style == null || style.isEmpty()) {
			return additionalStyle;
		}
		if (additionalStyle == null || additionalStyle.isEmpty()) {
			return style;
		}
		String trimmed = style.trim();
		return trimmed.endsWith(";") ? trimmed + " " + additionalStyle : trimmed + "; " + additionalStyle;
	}
}
