package com.cyrarix.project.stem.milestone;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.EndMilestoneImpl;

/**
 * Project specific {@link EndMilestoneImpl} implementation.
 */
public class ProjectEndMilestone extends EndMilestoneImpl implements ProjectMilestoneConstants {

	/**
	 * Constructor for {@link ProjectEndMilestone} from persistence information
	 * 
	 * @param handle
	 *        the underlying {@link KnowledgeObject}
	 */
	public ProjectEndMilestone(KnowledgeObject handle) {
		// Only delegates; all behaviour, including the constants interface, comes from
		// EndMilestoneImpl.
		super(handle);
	}
	
}
