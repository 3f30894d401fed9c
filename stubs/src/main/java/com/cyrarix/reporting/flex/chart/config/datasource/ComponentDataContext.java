// Stand-in for the host framework: the data context of a chart shown in a component.
package com.cyrarix.reporting.flex.chart.config.datasource;

import com.cyrarix.mig.html.layout.LayoutComponent;

public class ComponentDataContext implements DataContext {

	private final LayoutComponent _component;

	/**
	 * Creates the context of a chart shown in the given component.
	 */
	public ComponentDataContext(LayoutComponent aComponent) {
		_component = aComponent;
	}

	/**
	 * The component the chart is shown in.
	 */
	public LayoutComponent getComponent() {
		return _component;
	}

}
