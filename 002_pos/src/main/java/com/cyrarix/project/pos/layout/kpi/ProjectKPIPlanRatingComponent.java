/*
 * Status-report KPI rating component whose ratings go through GoalItemStorage; the table and
 * command logic come from AbstractProjectKPIRatingComponent.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.GoalItemStorage;

public class ProjectKPIPlanRatingComponent extends AbstractProjectKPIRatingComponent {

	/**
	 * Create a new {@link ProjectKPIPlanRatingComponent}.
	 */
	public ProjectKPIPlanRatingComponent(InstantiationContext aContext, Config aConfig) throws ConfigurationException {
		super(aContext, aConfig);
	}

	@Override
	protected AbstractRiskItemStorage getStorage() {
		// Returns the shared instance on every call.
		return GoalItemStorage.getInstance();
	}

}
