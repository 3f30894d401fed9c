package com.cyrarix.project.pos.template.model.project.template;

/**
 * The Issue names "datePlanned", "state", "itemclass" and "milestone" are the same as the Activity
 * attribute names that the factory looks up.
 */
public interface ProjectTemplateIssueConstants extends ProjectTemplateRiskItemAllConstants { 

	/**
	 * Identifier of the type with the name "Issue".
	 */
	public static final String PROJECT_TEMPLATE_ISSUE_TYPE = "projectTemplate.Issue";

	/**
	 * Identifier of the attribute with the name "datePlanned" in a type with the name "Issue".
	 */
	public final static String DATE_PLANNED_ATTR = "datePlanned";
	
	/**
	 * Identifier of the attribute with the name "state" in a type with the name "Issue".
	 */
	public final static String STATE_ATTR = "state";
	
	/**
	 * Identifier of the attribute with the name "itemclass" in a type with the name "Issue".
	 */
	public final static String ITEMCLASS_ATTR = "itemclass";
	
	/**
	 * Identifier of the attribute with the name "milestone" in a type with the name "Issue".
	 */
	public final static String MILESTONE_ATTR = "milestone";
	
	/**
	 * Identifier of the attribute with the name "priority" in a type with the name "Issue".
	 */
	public final static String PRIORITY_ATTR = "priority";
	
	/**
	 * Identifier of the role with the name "activities" in a type with the name "Issue".
	 */
	public final static String ACTIVITIES_ATTR = "activities";
	
   
}
