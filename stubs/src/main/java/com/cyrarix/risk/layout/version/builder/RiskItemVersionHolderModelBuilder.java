// Stand-in for the host framework: decides whether a business model is a risk item version holder a component can show.
package com.cyrarix.risk.layout.version.builder;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public class RiskItemVersionHolderModelBuilder {

	/**
	 * Creates the builder.
	 */
	protected RiskItemVersionHolderModelBuilder() {
		super();
	}

	/**
	 * Whether the given business model is a risk item version holder.
	 */
	public boolean supportsModel(Object businessModel, LayoutComponent aComponent) {
		return businessModel instanceof RiskItemVersionHolder;
	}

}
