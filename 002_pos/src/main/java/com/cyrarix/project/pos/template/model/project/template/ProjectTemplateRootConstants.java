package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.Root</i>.
 */
public interface ProjectTemplateRootConstants {

	/** 
	 * Name of model type <i>projectTemplate.Root</i>.
	 */
	public static final String PROJECT_TEMPLATE_ROOT_TYPE = "projectTemplate.Root";

}
