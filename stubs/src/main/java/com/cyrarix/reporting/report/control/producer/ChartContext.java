// Stand-in for the host framework: the context a chart is produced for (its model and filter values).
package com.cyrarix.reporting.report.control.producer;

public interface ChartContext {

	/**
	 * The business model the chart is produced for.
	 */
	Object getModel();

}
