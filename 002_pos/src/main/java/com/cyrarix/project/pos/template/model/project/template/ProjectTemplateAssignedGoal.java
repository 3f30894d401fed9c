package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

/**
 * Interface of ProjectTemplate.AssignedGoal
 */
public interface ProjectTemplateAssignedGoal extends ProjectTemplateAll, ProjectTemplateAssignedGoalConstants {

	/** 
	 * Setter for {@link #getKPI()}.
	 */
	void setKPI(AbstractKPIndicator value);

	/**
	 * the KPI of which this goal is calculated
	 */
	AbstractKPIndicator getKPI();
}
