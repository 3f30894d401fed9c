package com.cyrarix.project.pos.template.model.project.template;

import java.util.Collection;
import java.util.Date;

/**
 * An Issue is a risk item that also carries planning, state, priority and links to activities.
 * "state" can only be read here, with no setter offered.
 */
public interface ProjectTemplateIssue extends ProjectTemplateRiskItemAll, ProjectTemplateIssueConstants { 

	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#DATE_PLANNED_ATTR DATE_PLANNED_ATTR}.
	 */
	public Date getDatePlanned();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateIssueConstants#DATE_PLANNED_ATTR DATE_PLANNED_ATTR}
	 * @param datePlanned The value to set
	 */
	public void setDatePlanned(Date datePlanned);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#STATE_ATTR STATE_ATTR}.
	 */
	public Object getState();

	
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#ITEMCLASS_ATTR ITEMCLASS_ATTR}.
	 */
	public Object getItemclass();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateIssueConstants#ITEMCLASS_ATTR ITEMCLASS_ATTR}
	 * @param itemclass The value to set
	 */
	public void setItemclass(Object itemclass);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#MILESTONE_ATTR MILESTONE_ATTR}.
	 */
	public Object getMilestone();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateIssueConstants#MILESTONE_ATTR MILESTONE_ATTR}
	 * @param milestone The value to set
	 */
	public void setMilestone(Object milestone);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#PRIORITY_ATTR PRIORITY_ATTR}.
	 */
	public Long getPriority();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateIssueConstants#PRIORITY_ATTR PRIORITY_ATTR}
	 * @param priority The value to set
	 */
	public void setPriority(Long priority);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateIssueConstants#ACTIVITIES_ATTR ACTIVITIES_ATTR}.
	 */
	public Collection<ProjectTemplateActivity> getActivities();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateIssueConstants#ACTIVITIES_ATTR ACTIVITIES_ATTR}
	 * @param activities The value to set
	 */
	public void setActivities(Collection<ProjectTemplateActivity>  activities);
	
  
}
