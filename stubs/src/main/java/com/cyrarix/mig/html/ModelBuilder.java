// Stand-in for the host framework: computes the model a component shows from its business model.
package com.cyrarix.mig.html;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface ModelBuilder {

	/**
	 * The model the given component shows for the given business model.
	 */
	Object getModel(Object businessModel, LayoutComponent component);

	/**
	 * Whether this builder can compute a model for the given business model.
	 */
	boolean supportsModel(Object businessModel, LayoutComponent component);
}
