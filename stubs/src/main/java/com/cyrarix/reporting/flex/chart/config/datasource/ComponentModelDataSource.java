// Stand-in for the host framework: a chart data source giving the model of the component the chart is shown in.
package com.cyrarix.reporting.flex.chart.config.datasource;

import java.util.Collection;
import java.util.Collections;

public class ComponentModelDataSource implements ChartDataSource<ComponentDataContext> {

	/** The single instance. */
	public static final ComponentModelDataSource INSTANCE = new ComponentModelDataSource();

	/**
	 * The model of the component of the given context; none if it has no model.
	 */
	@Override
	public Collection<? extends Object> getRawData(ComponentDataContext aContext) {
		Object theModel = aContext.getComponent().getModel();
		return theModel == null ? Collections.emptyList() : Collections.singletonList(theModel);
	}

}
