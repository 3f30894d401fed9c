/*
 * Status-report KPI rating component whose ratings are read and written through RiskItemStorage;
 * all other behaviour comes from AbstractProjectKPIRatingComponent.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;

/**
 * Extracted implementation of KPI rating in project status reports.
 * 
 */
public class ProjectKPIActualRatingComponent extends AbstractProjectKPIRatingComponent {

	/**  Creates a {@link ProjectKPIActualRatingComponent}. */
	public ProjectKPIActualRatingComponent(InstantiationContext aContext, Config aConfig) throws ConfigurationException {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractRiskItemStorage getStorage() {
		// Returns the shared instance on every call.
		return RiskItemStorage.getInstance();
	}

}
