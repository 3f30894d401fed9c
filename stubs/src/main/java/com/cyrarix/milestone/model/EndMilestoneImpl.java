// Stand-in for the host framework: the end milestone of a range, stored as a wrapper.
package com.cyrarix.milestone.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class EndMilestoneImpl extends AbstractMilestone implements EndMilestone {

	public EndMilestoneImpl(KnowledgeObject ko) {
		super(ko);
	}
}
