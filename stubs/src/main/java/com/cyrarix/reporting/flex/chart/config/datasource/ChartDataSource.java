// Stand-in for the host framework: gives the raw objects a chart is made of.
package com.cyrarix.reporting.flex.chart.config.datasource;

import java.util.Collection;

public interface ChartDataSource<C extends DataContext> {

	/**
	 * The raw objects of the chart in the given context.
	 */
	Collection<? extends Object> getRawData(C aContext);

}
