package com.cyrarix.project.pos.template.model.project.template;

import java.util.Collection;
import java.util.Date;

/**
 * Wrapper interface for model type <i>projectTemplate.Project</i>.
 */
public interface ProjectTemplateProject extends ProjectTemplateAll, ProjectTemplateProjectConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#TEMPLATE_BASE_DATE_ATTR}.
	 */
	public Date getTemplateBaseDate();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#TEMPLATE_BASE_DATE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setTemplateBaseDate(Date newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#TEMPLATE_OWNERS_ATTR}.
	 */
	public Collection getTemplateOwners();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#TEMPLATE_OWNERS_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setTemplateOwners(Collection newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#CUSTOMER_ATTR}.
	 */
	public String getCustomer();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#CUSTOMER_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setCustomer(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_STATE_ATTR}.
	 */
	public Object getProjectState();

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#HANR_ATTR}.
	 */
	public String getHanr();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#HANR_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setHanr(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#LOCATION_ATTR}.
	 */
	public Object getLocation();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#LOCATION_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setLocation(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PRE_MBCDATE_ATTR}.
	 */
	public Date getPreMBCDate();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PRE_MBCDATE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setPreMBCDate(Date newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_TYPE_ATTR}.
	 */
	public Object getProjectType();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_TYPE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setProjectType(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_KIND_ATTR}.
	 */
	public Object getProjectKind();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_KIND_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setProjectKind(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_OBJECTIVES_ATTR}.
	 */
	public String getProjectObjectives();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_OBJECTIVES_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setProjectObjectives(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_PRECONDITION_ATTR}.
	 */
	public String getProjectPrecondition();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECT_PRECONDITION_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setProjectPrecondition(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECTSUBTYPE_ATTR}.
	 */
	public Object getProjectsubtype();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#PROJECTSUBTYPE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setProjectsubtype(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#CORE_TEAM_ATTR}.
	 */
	public Object getCoreTeam();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#CORE_TEAM_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setCoreTeam(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#EXTENDED_CORE_TEAM_ATTR}.
	 */
	public Object getExtendedCoreTeam();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#EXTENDED_CORE_TEAM_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setExtendedCoreTeam(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#AWS_STAFF_ATTR}.
	 */
	public Object getAwsStaff();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProjectConstants#AWS_STAFF_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setAwsStaff(Object newValue);

}
