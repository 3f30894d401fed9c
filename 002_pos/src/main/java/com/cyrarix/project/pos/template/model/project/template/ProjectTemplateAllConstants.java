/*
 * Holds the type name and attribute keys for the shared template type. ProjectTemplateAll extends
 * it, and the assigned goal constants build on it.
 */
package com.cyrarix.project.pos.template.model.project.template;

/**
 * Interface of ProjectTemplate.All
 */
public interface ProjectTemplateAllConstants extends ProjectTemplateRootConstants {

	public static final String PROJECT_TEMPLATE_ALL_TYPE = "projectTemplate.All";

	public static final String NAME_ATTR = "name";

	public static final String START_DATE_ATTR = "startDate";

	public static final String END_DATE_ATTR = "endDate";

	public static final String INFORMATION_ATTR = "information";

	public static final String ASSISTANCE_ATTR = "assistance";

	/**
	 * Unlike the other keys here, this one starts with a capital letter, so use the constant
	 * rather than retyping the key.
	 */
	public static final String VIRTUAL_RESOURCE_ATTR = "VirtualResource";

	public static final String STANDARD_FOLDER_ATTR = "standardFolder";
}
