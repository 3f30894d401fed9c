package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.Placeholder</i>.
 */
public interface ProjectTemplatePlaceholderConstants {

	/** 
	 * Name of model type <i>projectTemplate.Placeholder</i>.
	 */
	public static final String PROJECT_TEMPLATE_PLACEHOLDER_TYPE = "projectTemplate.Placeholder";

	/**
	 * Name of the <code>name</code> attribute.
	 */
	public static final String NAME_ATTR = "name";

}
