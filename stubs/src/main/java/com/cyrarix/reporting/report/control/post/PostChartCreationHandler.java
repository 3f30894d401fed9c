// Stand-in for the host framework: is told when a chart of a component was produced.
package com.cyrarix.reporting.report.control.post;

import org.jfree.chart.JFreeChart;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.reporting.report.control.producer.ChartContext;

public interface PostChartCreationHandler {

	/**
	 * The given chart was produced for the given context in the given component.
	 * 
	 * @param sendEvent
	 *        Whether the handler may change the selection of components.
	 */
	void handle(LayoutComponent layoutComponent, ChartContext chartContext, JFreeChart chart, boolean sendEvent);

}
