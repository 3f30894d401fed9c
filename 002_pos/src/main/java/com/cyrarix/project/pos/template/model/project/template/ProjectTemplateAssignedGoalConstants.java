/*
 * Adds the assigned goal type name and its KPI attribute key to the shared template keys.
 */
package com.cyrarix.project.pos.template.model.project.template;

/**
 * Interface of ProjectTemplate.AssignedGoal
 */
public interface ProjectTemplateAssignedGoalConstants extends ProjectTemplateAllConstants {

	public static final String PROJECT_TEMPLATE_ASSIGNED_GOAL_TYPE = "projectTemplate.AssignedGoal";

	// Attribute accessor names
	public static final String KPI_ATTR = "kpi";

}
