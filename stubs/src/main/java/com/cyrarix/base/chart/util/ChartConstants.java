// Stand-in for the host framework: constants for charts (positions of the legend).
package com.cyrarix.base.chart.util;

import org.jfree.chart.ui.RectangleEdge;

public interface ChartConstants {

	/** The legend below the plot. */
	RectangleEdge LEGEND_BOTTOM = RectangleEdge.BOTTOM;

	/** The legend right of the plot. */
	RectangleEdge LEGEND_RIGHT = RectangleEdge.RIGHT;

}
