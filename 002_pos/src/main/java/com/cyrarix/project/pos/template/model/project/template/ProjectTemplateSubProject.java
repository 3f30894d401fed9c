package com.cyrarix.project.pos.template.model.project.template;

/**
 * Wrapper interface for model type <i>projectTemplate.SubProject</i>.
 */
public interface ProjectTemplateSubProject extends ProjectTemplateAll, ProjectTemplateSubProjectConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProjectConstants#DESCRIPTION_ATTR}.
	 */
	public String getDescription();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProjectConstants#DESCRIPTION_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setDescription(String newValue);

}
