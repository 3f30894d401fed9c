package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateSubProjectImpl;

/**
 * {@link AbstractWrapper} implementation for the project template subproject type.
 * 
 */
public class SubprojectTemplateNode extends ProjectTemplateSubProjectImpl {

	/**
	 * Creates a new {@link SubprojectTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public SubprojectTemplateNode(KnowledgeObject ko) {
		// Shares the subproject implementation with order and workpackage nodes.
		super(ko);
	}

}
