package com.cyrarix.project.pos.template.model.project.template;

/**
 * This does not extend the Placeholder constants, unlike Group. "successors" is a role and has no
 * getter or setter in the Milestone interface.
 */
public interface ProjectTemplateMilestoneConstants { 

	/**
	 * Identifier of the type with the name "Milestone".
	 */
	public static final String PROJECT_TEMPLATE_MILESTONE_TYPE = "projectTemplate.Milestone";

	/**
	 * Identifier of the attribute with the name "name" in a type with the name "Milestone".
	 */
	public final static String NAME_ATTR = "name";
	
	/**
	 * Identifier of the attribute with the name "date" in a type with the name "Milestone".
	 */
	public final static String DATE_ATTR = "date";
	
	/**
	 * Identifier of the attribute with the name "critical" in a type with the name "Milestone".
	 */
	public final static String CRITICAL_ATTR = "critical";
	
	/**
	 * Identifier of the attribute with the name "reportRelevant" in a type with the name "Milestone".
	 */
	public final static String REPORT_RELEVANT_ATTR = "reportRelevant";
	
	/**
	 * Identifier of the attribute with the name "goal" in a type with the name "Milestone".
	 */
	public final static String GOAL_ATTR = "goal";
	
	/**
	 * Identifier of the attribute with the name "measures" in a type with the name "Milestone".
	 */
	public final static String MEASURES_ATTR = "measures";
	
	/**
	 * Identifier of the role with the name "successors" in a type with the name "Milestone".
	 */
	public final static String SUCCESSORS_ATTR = "successors";
	
   
}
