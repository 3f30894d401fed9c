// Stand-in for the host framework: the filter of the milestone trend analysis; offers the milestones of the model.
package com.cyrarix.milestone.reporting.mta;

import java.util.List;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.milestone.model.Milestone;
import com.cyrarix.milestone.model.MilestoneHolder;
import com.cyrarix.reporting.report.view.component.DefaultProducerFilterComponent;

public class MTAFilterComponent extends DefaultProducerFilterComponent {

	public MTAFilterComponent(InstantiationContext context, DefaultProducerFilterComponent.Config config) {
		super(context, config);
	}

	/** The milestones of the given holder offered by the filter. */
	protected List<Milestone> getMilestones(MilestoneHolder aHolder) {
		return aHolder.getMilestones();
	}
}
