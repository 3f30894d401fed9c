package com.cyrarix.project.stem.layout.version.builder;

import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.project.stem.project.ProjectRoot;
import com.cyrarix.risk.layout.version.builder.RiskItemVersionHolderModelBuilder;

/**
 * Model builder for risk item version holders that are not on Root.
 */
public class RiskItemVersionHolderNotOnRootModelBuilder extends RiskItemVersionHolderModelBuilder {

	/**
	 * Singleton {@link RiskItemVersionHolderNotOnRootModelBuilder} instance.
	 */
	public static final RiskItemVersionHolderNotOnRootModelBuilder INSTANCE =
		new RiskItemVersionHolderNotOnRootModelBuilder();

	/**
	 * Create a {@link RiskItemVersionHolderNotOnRootModelBuilder}
	 */
	private RiskItemVersionHolderNotOnRootModelBuilder() {
		// Singleton Constructor
	}

	@Override
	public boolean supportsModel(Object businessModel, LayoutComponent aContext) {
		// A ProjectRoot is always rejected. Every other model falls back to the inherited check.
		if ((businessModel instanceof ProjectRoot)) {
			return false;
		}
		return super.supportsModel(businessModel, aContext);
	}

}
