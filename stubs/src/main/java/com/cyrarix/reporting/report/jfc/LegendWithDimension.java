// Stand-in for the host framework: the legend of a chart whose items are laid out in rows of the chart's width.
package com.cyrarix.reporting.report.jfc;

import org.jfree.chart.LegendItemSource;
import org.jfree.chart.title.LegendTitle;

public class LegendWithDimension extends LegendTitle {

	/**
	 * Creates the legend of the items of the given source.
	 */
	public LegendWithDimension(LegendItemSource aSource) {
		super(aSource);
	}

}
