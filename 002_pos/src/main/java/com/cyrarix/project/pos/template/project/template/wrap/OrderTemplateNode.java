package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateSubProjectImpl;

/**
 * {@link AbstractWrapper} implementation for the project template order type.
 * 
 */
public class OrderTemplateNode extends ProjectTemplateSubProjectImpl {

	/**
	 * Creates a new {@link OrderTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public OrderTemplateNode(KnowledgeObject ko) {
		// Shares the subproject implementation, like subproject and workpackage nodes.
		super(ko);
	}

}
