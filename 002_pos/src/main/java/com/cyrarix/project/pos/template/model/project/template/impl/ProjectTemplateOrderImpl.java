package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateOrder;

/**
 * Implementation class for model type <i>projectTemplate.Order</i>.
 */
public class ProjectTemplateOrderImpl extends ProjectTemplateSubProjectImpl implements ProjectTemplateOrder {

	/**
	 * Create a {@link ProjectTemplateOrderImpl} instance.
	 */
	public ProjectTemplateOrderImpl(KnowledgeObject ko) {
		// Adds no attributes; all behaviour comes from the SubProject implementation.
		super(ko);
	}

}
