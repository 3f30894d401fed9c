package com.cyrarix.project.pos.template.model.project.template;

/**
 * Wrapper interface for model type <i>projectTemplate.WorkPackage</i>.
 */
public interface ProjectTemplateWorkPackage extends ProjectTemplateSubProject, ProjectTemplateWorkPackageConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateWorkPackageConstants#STAFF_ATTR}.
	 */
	public Object getStaff();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateWorkPackageConstants#STAFF_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setStaff(Object newValue);

}
