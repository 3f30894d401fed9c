package com.cyrarix.project.stem.milestone;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.StartMilestoneImpl;

/**
 * Project specific {@link StartMilestoneImpl} implementation.
 */
public class ProjectStartMilestone extends StartMilestoneImpl implements ProjectMilestoneConstants {

	/**
	 * Constructor for {@link ProjectStartMilestone} from persistence information
	 * 
	 * @param handle
	 *        the underlying {@link KnowledgeObject}
	 */
	public ProjectStartMilestone(KnowledgeObject handle) {
		// Only delegates; all behaviour comes from StartMilestoneImpl.
		super(handle);
	}
	
}
