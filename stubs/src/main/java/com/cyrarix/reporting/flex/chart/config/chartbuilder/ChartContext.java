// Stand-in for the host framework: where a flexible chart is shown: gives the links of its data items.
package com.cyrarix.reporting.flex.chart.config.chartbuilder;

public interface ChartContext {

	/**
	 * The link of the data item of the chart node of the given id, <code>null</code> for none.
	 */
	String getUrl(String aNodeID);

}
