package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateMilestoneImpl;

/**
 * {@link AbstractWrapper} implementation for the project template milestone type.
 * 
 */
public class MilestoneTemplateNode extends ProjectTemplateMilestoneImpl {

	/**
	 * Creates a new {@link MilestoneTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public MilestoneTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object; start and end milestones extend this class.
		super(ko);
	}

}
