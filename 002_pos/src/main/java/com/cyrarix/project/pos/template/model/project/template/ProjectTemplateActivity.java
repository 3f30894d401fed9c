package com.cyrarix.project.pos.template.model.project.template;

import java.util.Date;

/**
 * Interface of ProjectTemplate.Activity
 */
public interface ProjectTemplateActivity extends ProjectTemplateRiskItemAll, ProjectTemplateActivityConstants {

	/** 
	 * @see #getDatePlanned() 
	 */
	void setDatePlanned(Date value);

	/**
	 * The planned date.
	 */
	Date getDatePlanned();

	/**
	 * The state of this activity.
	 */
	Object getState();

	/** 
	 * @see #getItemclass() 
	 */
	void setItemclass(Object value);

	/**
	 * The item class.
	 */
	Object getItemclass();

	/** 
	 * @see #getMilestone() 
	 */
	void setMilestone(Object value);

	/**
	 * The milestone.
	 */
	Object getMilestone();
}
