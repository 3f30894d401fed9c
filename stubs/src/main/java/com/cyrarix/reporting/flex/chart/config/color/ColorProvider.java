// Stand-in for the host framework: creates the color context of a chart.
package com.cyrarix.reporting.flex.chart.config.color;

public interface ColorProvider {

	/**
	 * A new context giving the colors of one chart.
	 */
	ColorContext createColorContext();

}
