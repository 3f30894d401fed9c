// Stand-in for the host framework: draws the band between two series of a milestone trend chart (a JFreeChart difference renderer).
package com.cyrarix.milestone.reporting.mta;

import java.awt.Paint;

import org.jfree.chart.renderer.xy.XYDifferenceRenderer;

public class MTADiffRenderer extends XYDifferenceRenderer {

	/**
	 * @param positivePaint
	 *        The paint where the first series is above the second.
	 * @param negativePaint
	 *        The paint where the first series is below the second.
	 * @param shapes
	 *        Whether the data points are drawn.
	 */
	public MTADiffRenderer(Paint positivePaint, Paint negativePaint, boolean shapes) {
		super(positivePaint, negativePaint, shapes);
	}
}
