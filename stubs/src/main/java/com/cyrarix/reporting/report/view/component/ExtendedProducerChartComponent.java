// Stand-in for the host framework: a producer chart component whose export has additional slides and tables.
package com.cyrarix.reporting.report.view.component;

import com.cyrarix.basic.config.InstantiationContext;

public class ExtendedProducerChartComponent extends DefaultProducerChartComponent {

	/**
	 * Creates the component from its configuration.
	 */
	public ExtendedProducerChartComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

}
