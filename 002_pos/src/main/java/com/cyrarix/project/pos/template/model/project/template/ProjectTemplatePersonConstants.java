package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.Person</i>.
 */
public interface ProjectTemplatePersonConstants extends ProjectTemplatePlaceholderConstants {

	/** 
	 * Name of model type <i>projectTemplate.Person</i>.
	 */
	public static final String PROJECT_TEMPLATE_PERSON_TYPE = "projectTemplate.Person";

	/**
	 * Name of the <code>defaultValue</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson#getDefaultValue()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson#setDefaultValue(Object)
	 */
	public static final String DEFAULT_VALUE_ATTR = "defaultValue";

}
