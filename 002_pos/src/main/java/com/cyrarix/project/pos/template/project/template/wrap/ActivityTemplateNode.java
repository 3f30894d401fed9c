package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateActivityImpl;

/**
 * {@link AbstractWrapper} implementation for the project template activity.
 * 
 */
public class ActivityTemplateNode extends ProjectTemplateActivityImpl {

	/**
	 * Creates a new {@link ActivityTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public ActivityTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object without further setup.
		super(ko);
	}

}
