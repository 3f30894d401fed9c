/*
 * Holds the type name and attribute keys for the activity template type, on top of the inherited
 * risk item keys; ProjectTemplateActivity extends this interface.
 */
package com.cyrarix.project.pos.template.model.project.template;

/**
 * Interface of ProjectTemplate.Activity
 */
public interface ProjectTemplateActivityConstants extends ProjectTemplateRiskItemAllConstants {

	public static final String PROJECT_TEMPLATE_ACTIVITY_TYPE = "projectTemplate.Activity";

	public static final String DATE_PLANNED_ATTR = "datePlanned";

	/**
	 * ProjectTemplateActivity has a getter for this attribute but no setter.
	 */
	public static final String STATE_ATTR = "state";

	public static final String ITEMCLASS_ATTR = "itemclass";

	public static final String MILESTONE_ATTR = "milestone";
}
