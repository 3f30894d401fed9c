// Stand-in for the host framework: an ordinary milestone inside a range, stored as a wrapper.
package com.cyrarix.milestone.model;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class MilestoneImpl extends AbstractMilestone {

	public MilestoneImpl(KnowledgeObject ko) {
		super(ko);
	}
}
