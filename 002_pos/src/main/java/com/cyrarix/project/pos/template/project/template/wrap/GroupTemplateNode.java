package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateGroupImpl;

/**
 * {@link AbstractWrapper} implementation for the project template group type.
 * 
 */
public class GroupTemplateNode extends ProjectTemplateGroupImpl {

	/**
	 * Creates a new {@link GroupTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public GroupTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object for a group without further setup.
		super(ko);
	}

}
