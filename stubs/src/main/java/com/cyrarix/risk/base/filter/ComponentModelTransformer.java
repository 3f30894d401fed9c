// Stand-in for the host framework: turns the model of a component into the model a chart or table works on.
package com.cyrarix.risk.base.filter;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface ComponentModelTransformer {

	/**
	 * The model to work on for the given model of the given component.
	 */
	Object transformModel(LayoutComponent component, Object model);

}
