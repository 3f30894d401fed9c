package com.cyrarix.project.pos.template.model.project.template;

/**
 * Wrapper interface for model type <i>projectTemplate.Person</i>.
 */
public interface ProjectTemplatePerson extends ProjectTemplatePlaceholder, ProjectTemplatePersonConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePersonConstants#DEFAULT_VALUE_ATTR}.
	 */
	public Object getDefaultValue();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePersonConstants#DEFAULT_VALUE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setDefaultValue(Object newValue);

}
