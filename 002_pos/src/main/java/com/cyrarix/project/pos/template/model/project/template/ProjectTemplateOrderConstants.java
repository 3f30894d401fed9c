package com.cyrarix.project.pos.template.model.project.template;

/**
 * This interface contains constants for model type <i>projectTemplate.Order</i>.
 */
public interface ProjectTemplateOrderConstants extends ProjectTemplateSubProjectConstants {

	/** 
	 * Name of model type <i>projectTemplate.Order</i>.
	 */
	public static final String PROJECT_TEMPLATE_ORDER_TYPE = "projectTemplate.Order";

}
