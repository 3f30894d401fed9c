// Stand-in for the host framework: the rows of a table are the children of the structured element that is the component's model.
package com.cyrarix.element.layout.structured;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.mig.html.ModelBuilder;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class StructuredElementChildrenModelBuilder implements ModelBuilder {

	@Override
	public Object getModel(Object businessModel, LayoutComponent component) {
		return ((StructuredElement) businessModel).getChildren();
	}

	@Override
	public boolean supportsModel(Object businessModel, LayoutComponent component) {
		return businessModel instanceof StructuredElement;
	}
}
