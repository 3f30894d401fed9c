package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;

/**
 * {@link AbstractWrapper} implementation for the project template start-milestone type.
 * 
 */
public class StartMilestoneTemplateNode extends MilestoneTemplateNode {

	/**
	 * Creates a new {@link StartMilestoneTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public StartMilestoneTemplateNode(KnowledgeObject ko) {
		// Inherits all milestone behaviour; only the type differs.
		super(ko);
	}

}
