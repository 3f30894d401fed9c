/*
 * Milestone filter component for reports that takes its offered milestones from the shared MTAUtil
 * instance instead of choosing them itself, and keeps the parent's construction unchanged.
 */
package com.cyrarix.project.pos.reporting.producer;

import com.cyrarix.basic.config.ConfigurationException;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.milestone.reporting.mta.MTAFilterComponent;
import com.cyrarix.milestone.reporting.mta.MTAUtil;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;

import java.util.List;

/**
 * DerivedFilterComponent, in order to offer milestones only shown in reports
 * 
 * @deprecated Reports Wizard
 */
@Deprecated
public class POSMTAFilterComponent extends MTAFilterComponent {

	/** 
	 * Creates a {@link POSMTAFilterComponent}.
	 */
	public POSMTAFilterComponent(InstantiationContext context, com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent.Config aAtts) throws ConfigurationException {
		super(context, aAtts);
	}

	@Override
	protected List<Milestone> getMilestones(MilestoneHolder aHolder) {
		// Delegates to whatever MTAUtil.getInstance() returns, so the milestones offered follow
		// that instance's getMilestones rule.
		return MTAUtil.getInstance().getMilestones(aHolder);
	}

}
