// Stand-in for the host framework: gives the colors of the groups (series) of one chart.
package com.cyrarix.reporting.flex.chart.config.color;

import java.awt.Paint;

public interface ColorContext {

	/**
	 * The color of the given group; the same group always gets the same color.
	 */
	Paint getColor(Object group);

}
