package com.cyrarix.project.stem.milestone;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.milestone.model.MilestoneImpl;

/**
 * Project specific {@link MilestoneImpl} implementation
 */
public class ProjectMilestone extends MilestoneImpl implements ProjectMilestoneConstants {

	/**
	 * Constructor for {@link ProjectMilestone} from persistence information
	 * 
	 * @param handle
	 *            the underlying {@link KnowledgeObject}
	 */
	public ProjectMilestone(KnowledgeObject handle) {
		super(handle);
	}

	public boolean isReportRelevant() {
		// Reads the same REPORT_RELEVANT attribute that POSMilestoneUtil filters on.
		return getBooleanValue(REPORT_RELEVANT);
	}

	public void setIsReportRelevant(boolean aFlag) {
		setBoolean(REPORT_RELEVANT, aFlag);
	}
}
