/*
 * Rates KPIs of project risk items, taking its item data from the global risk item storage and
 * inheriting all other behavior from AbstractProjectItemKPIRatingComponent.
 */
package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.RiskItemStorage;
import com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent;

/**
 * {@link AbstractProjectItemKPIRatingComponent} that operates on risk items.
 */
public class ProjectRiskItemKPIRatingComponent extends AbstractProjectItemKPIRatingComponent {

	/** Creates a new {@link ProjectRiskItemKPIRatingComponent}. */
	public ProjectRiskItemKPIRatingComponent(InstantiationContext aContext, AbstractKPIRatingComponent.Config aConfig)
			throws ConfigurationException {
		super(aContext, aConfig);
	}

	/**
	 * Always returns the RiskItemStorage singleton, whatever the component's model is.
	 */
	protected AbstractRiskItemStorage getStorage() {
		return RiskItemStorage.getInstance();
	}

}
