// Stand-in for the host framework: the context a chart data source gives its raw data for.
package com.cyrarix.reporting.flex.chart.config.datasource;

public interface DataContext {

	/** The context of a data source that needs none. */
	DataContext NO_CONTEXT = new DataContext() {
		@Override
		public String toString() {
			return "DataContext.NO_CONTEXT";
		}
	};

}
