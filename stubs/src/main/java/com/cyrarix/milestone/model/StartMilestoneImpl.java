// Stand-in for the host framework: the start milestone of a range, stored as a wrapper.
package com.cyrarix.milestone.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class StartMilestoneImpl extends AbstractMilestone implements StartMilestone {

	public StartMilestoneImpl(KnowledgeObject ko) {
		super(ko);
	}
}
