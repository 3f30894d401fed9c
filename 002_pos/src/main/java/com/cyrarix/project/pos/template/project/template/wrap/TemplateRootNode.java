package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateRootImpl;

/**
 * {@link AbstractWrapper} implementation for the project template root type.
 * 
 */
public class TemplateRootNode extends ProjectTemplateRootImpl {

	/**
	 * Creates a new {@link TemplateRootNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public TemplateRootNode(KnowledgeObject ko) {
		// Wraps the given persistent object for the template root without further setup.
		super(ko);
	}

}
