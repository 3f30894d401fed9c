package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.WorkPackage</i>.
 */
public interface ProjectTemplateWorkPackageConstants extends ProjectTemplateSubProjectConstants {

	/** 
	 * Name of model type <i>projectTemplate.WorkPackage</i>.
	 */
	public static final String PROJECT_TEMPLATE_WORK_PACKAGE_TYPE = "projectTemplate.WorkPackage";

	/**
	 * Name of the <code>staff</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateWorkPackage#getStaff()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateWorkPackage#setStaff(Object)
	 */
	public static final String STAFF_ATTR = "staff";

}
