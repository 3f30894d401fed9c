package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.Project</i>.
 */
public interface ProjectTemplateProjectConstants extends ProjectTemplateAllConstants {

	/** 
	 * Name of model type <i>projectTemplate.Project</i>.
	 */
	public static final String PROJECT_TEMPLATE_PROJECT_TYPE = "projectTemplate.Project";

	/**
	 * Name of the <code>templateBaseDate</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getTemplateBaseDate()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setTemplateBaseDate(Date)
	 */
	public static final String TEMPLATE_BASE_DATE_ATTR = "templateBaseDate";

	/**
	 * Name of the <code>templateOwners</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getTemplateOwners()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setTemplateOwners(Collection)
	 */
	public static final String TEMPLATE_OWNERS_ATTR = "templateOwners";

	/**
	 * Name of the <code>templateDescription</code> attribute.
	 */
	public static final String TEMPLATE_DESCRIPTION_ATTR = "templateDescription";

	/**
	 * Name of the <code>customer</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getCustomer()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setCustomer(String)
	 */
	public static final String CUSTOMER_ATTR = "customer";

	/**
	 * Name of the <code>projectState</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectState()
	 */
	public static final String PROJECT_STATE_ATTR = "projectState";

	/**
	 * Name of the <code>hanr</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getHanr()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setHanr(String)
	 */
	public static final String HANR_ATTR = "hanr";

	/**
	 * Name of the <code>location</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getLocation()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setLocation(Object)
	 */
	public static final String LOCATION_ATTR = "location";

	/**
	 * Name of the <code>preMBCDate</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getPreMBCDate()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setPreMBCDate(Date)
	 */
	public static final String PRE_MBCDATE_ATTR = "preMBCDate";

	/**
	 * Name of the <code>projectType</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectType()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setProjectType(Object)
	 */
	public static final String PROJECT_TYPE_ATTR = "projectType";

	/**
	 * Name of the <code>projectKind</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectKind()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setProjectKind(Object)
	 */
	public static final String PROJECT_KIND_ATTR = "projectKind";

	/**
	 * Name of the <code>projectObjectives</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectObjectives()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setProjectObjectives(String)
	 */
	public static final String PROJECT_OBJECTIVES_ATTR = "projectObjectives";

	/**
	 * Name of the <code>projectPrecondition</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectPrecondition()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setProjectPrecondition(String)
	 */
	public static final String PROJECT_PRECONDITION_ATTR = "projectPrecondition";

	/**
	 * Name of the <code>projectsubtype</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getProjectsubtype()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setProjectsubtype(Object)
	 */
	public static final String PROJECTSUBTYPE_ATTR = "projectsubtype";

	/**
	 * Name of the <code>coreTeam</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getCoreTeam()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setCoreTeam(Object)
	 */
	public static final String CORE_TEAM_ATTR = "coreTeam";

	/**
	 * Name of the <code>extendedCoreTeam</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getExtendedCoreTeam()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setExtendedCoreTeam(Object)
	 */
	public static final String EXTENDED_CORE_TEAM_ATTR = "extendedCoreTeam";

	/**
	 * Name of the <code>awsStaff</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#getAwsStaff()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateProject#setAwsStaff(Object)
	 */
	public static final String AWS_STAFF_ATTR = "awsStaff";

}
