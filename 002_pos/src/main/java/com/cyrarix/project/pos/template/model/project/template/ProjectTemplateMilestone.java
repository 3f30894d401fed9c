package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;

import java.util.Date;

/**
 * The milestone is a structured element, and getName is redeclared so that it maps to the "name"
 * attribute. The Boolean getters may return null as well as true or false.
 */
public interface ProjectTemplateMilestone extends Wrapper, StructuredElement, ProjectTemplateMilestoneConstants { 

	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#NAME_ATTR NAME_ATTR}.
	 */
	@Override
	public String getName();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#NAME_ATTR NAME_ATTR}
	 * @param name The value to set
	 */
	public void setName(String name);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#DATE_ATTR DATE_ATTR}.
	 */
	public Date getDate();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#DATE_ATTR DATE_ATTR}
	 * @param date The value to set
	 */
	public void setDate(Date date);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#CRITICAL_ATTR CRITICAL_ATTR}.
	 */
	public Boolean getCritical();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#CRITICAL_ATTR CRITICAL_ATTR}
	 * @param critical The value to set
	 */
	public void setCritical(Boolean critical);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#REPORT_RELEVANT_ATTR REPORT_RELEVANT_ATTR}.
	 */
	public Boolean getReportRelevant();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#REPORT_RELEVANT_ATTR REPORT_RELEVANT_ATTR}
	 * @param reportRelevant The value to set
	 */
	public void setReportRelevant(Boolean reportRelevant);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#GOAL_ATTR GOAL_ATTR}.
	 */
	public String getGoal();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#GOAL_ATTR GOAL_ATTR}
	 * @param goal The value to set
	 */
	public void setGoal(String goal);
	
  
	/** 
	 * Returns the value of the attribute {@link ProjectTemplateMilestoneConstants#MEASURES_ATTR MEASURES_ATTR}.
	 */
	public String getMeasures();

	/**
	 * Sets the value of the attribute {@link ProjectTemplateMilestoneConstants#MEASURES_ATTR MEASURES_ATTR}
	 * @param measures The value to set
	 */
	public void setMeasures(String measures);
	
  
  
}
