package com.cyrarix.project.stem.milestone;

import com.cyrarix.milestone.model.Milestone;

/**
 * Constants for Milestone implementation in POS projects.
 */
public interface ProjectMilestoneConstants extends Milestone {

	/**
	 * Attribute name for the milestone state.
	 */
	static String ATTRIBUTE_STATE      = "state";
	
	/**
	 * Attribute name for the milestones comment.
	 */
	static String ATTRIBUTE_COMMENT    = "comment";
	
	/**
	 * Attribute name for the milestone report relevant flag.
	 */
	static String REPORT_RELEVANT      = "reportRelevant";

	/**
	 * Attribute name for the milestones' deliverables.
	 */
	static String DELIVERABLES = "deliverables";
	
	/**
	 * Attribute name for the date reference.
	 */
	static String ATTRIBUTE_DATE_REF   = "dateReference";
}
