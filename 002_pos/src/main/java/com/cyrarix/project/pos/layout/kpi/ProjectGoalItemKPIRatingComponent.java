package com.cyrarix.project.pos.layout.kpi;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.risk.base.indi.AbstractRiskItemStorage;
import com.cyrarix.risk.base.indi.GoalItemStorage;
import com.cyrarix.risk.layout.kpi.AbstractKPIRatingComponent;

/** 
 * {@link ProjectGoalItemKPIRatingComponent} is responsible for plan values 
 * of a status report for a single object.
 * 
 */
public class ProjectGoalItemKPIRatingComponent extends AbstractProjectItemKPIRatingComponent {

	/**
	 * Create a new {@link ProjectGoalItemKPIRatingComponent}.
	 * 
	 * @see com.cyrarix.risk.layout.kpi.KPIRatingComponent#KPIRatingComponent(InstantiationContext, Config)
	 */
	public ProjectGoalItemKPIRatingComponent(InstantiationContext aContext, AbstractKPIRatingComponent.Config aConfig)
			throws ConfigurationException {
		super(aContext, aConfig);
	}
	
	@Override
	protected AbstractRiskItemStorage getStorage() {
		// Plan values of the single object are kept in the goal item storage.
		return GoalItemStorage.getInstance();
	}

}
