package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateSubProjectImpl;

/**
 * {@link AbstractWrapper} implementation for the project template workpackage type.
 * 
 */
public class WorkpackageTemplateNode extends ProjectTemplateSubProjectImpl {

	/**
	 * Creates a new {@link WorkpackageTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public WorkpackageTemplateNode(KnowledgeObject ko) {
		// Shares the subproject implementation with order and subproject nodes.
		super(ko);
	}

}
