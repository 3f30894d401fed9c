// Stand-in for the host framework: reads typed values of chart contexts.
package com.cyrarix.reporting.report.util;

import org.jfree.chart.ui.RectangleEdge;

public class ValueUtil {

	/**
	 * The legend position the given value stands for (a RectangleEdge or its name, e.g. "BOTTOM");
	 * the default for anything else.
	 */
	public static RectangleEdge getLegendPosition(Object aValue, RectangleEdge aDefault) {
		if (aValue instanceof RectangleEdge) {
			return (RectangleEdge) aValue;
		}
		if (aValue != null) {
			for (RectangleEdge theEdge : new RectangleEdge[] { RectangleEdge.TOP, RectangleEdge.BOTTOM,
				RectangleEdge.LEFT, RectangleEdge.RIGHT }) {
				String theName = aValue.toString();
				if (theEdge.toString().equalsIgnoreCase(theName) || theEdge.toString().equalsIgnoreCase("RectangleEdge." + theName)) {
					return theEdge;
				}
			}
		}
		return aDefault;
	}

}
