package com.cyrarix.project.pos.layout.statusreport.provider;

import java.awt.Dimension;

import org.jfree.chart.JFreeChart;

/**
 * Small helper interface for {@link ChartProducer}s that need to adapt the dimension of their chart
 * when it is rendered.
 * 
 */
public interface ChartDimensionAdapter {

	/**
	 * Takes the rendering dimension of the image and changes the size of the chart accordingly.
	 * 
	 * @param aChart
	 *        The chart that should fit into given size.
	 * @param aDimension
	 *        The demanded dimensions of the image.
	 */
	void adapt(JFreeChart aChart, Dimension aDimension);
}
