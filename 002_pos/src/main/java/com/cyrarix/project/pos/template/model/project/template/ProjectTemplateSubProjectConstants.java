package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.SubProject</i>.
 */
public interface ProjectTemplateSubProjectConstants extends ProjectTemplateAllConstants {

	/** 
	 * Name of model type <i>projectTemplate.SubProject</i>.
	 */
	public static final String PROJECT_TEMPLATE_SUB_PROJECT_TYPE = "projectTemplate.SubProject";

	/**
	 * Name of the <code>description</code> attribute.
	 * 
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProject#getDescription()
	 * @see com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProject#setDescription(String)
	 */
	public static final String DESCRIPTION_ATTR = "description";

}
