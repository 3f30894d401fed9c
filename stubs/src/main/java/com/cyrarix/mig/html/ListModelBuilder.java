// Stand-in for the host framework: builds the list of row objects a list or table component shows.
package com.cyrarix.mig.html;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface ListModelBuilder extends ModelBuilder {

	/**
	 * The list model for the given business model.
	 */
	Object getModel(Object businessModel, LayoutComponent component);

	/**
	 * Whether a list model can be built for the given business model.
	 */
	boolean supportsModel(Object businessModel, LayoutComponent component);

	/**
	 * Whether the given object can be an element of the list.
	 */
	boolean supportsListElement(LayoutComponent component, Object listElement);

	/**
	 * The business model whose list contains the given element.
	 */
	Object retrieveModelFromListElement(LayoutComponent component, Object listElement);
}
