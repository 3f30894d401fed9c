// Stand-in for the host framework: gives the raw objects a chart is made of.
package com.cyrarix.reporting.flex.chart.config.datasource;

import java.util.Collection;

public interface ChartDataSource<C> {

	/**
	 * The raw objects for the given context.
	 */
	Collection<? extends Object> getRawData(C aContext);

}
