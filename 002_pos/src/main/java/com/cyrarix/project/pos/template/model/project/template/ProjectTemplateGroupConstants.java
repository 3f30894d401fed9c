package com.cyrarix.project.pos.template.model.project.template;

/**
 * This extends the Placeholder constants, so the inherited attribute identifiers are visible
 * through this interface as well.
 */
public interface ProjectTemplateGroupConstants extends ProjectTemplatePlaceholderConstants { 

	/**
	 * Identifier of the type with the name "Group".
	 */
	public static final String PROJECT_TEMPLATE_GROUP_TYPE = "projectTemplate.Group";

	/**
	 * Identifier of the attribute with the name "defaultValue" in a type with the name "Group".
	 */
	public final static String DEFAULT_VALUE_ATTR = "defaultValue";
	
   
}
