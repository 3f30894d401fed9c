package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;

/**
 * {@link AbstractWrapper} implementation for the project template end-milestone type.
 * 
 */
public class EndMilestoneTemplateNode extends MilestoneTemplateNode {

	/**
	 * Creates a new {@link EndMilestoneTemplateNode}.
	 * 
	 * @param ko
	 *        The {@link KnowledgeObject}.
	 */
	public EndMilestoneTemplateNode(KnowledgeObject ko) {
		// Inherits all milestone behaviour; only the type differs.
		super(ko);
	}

}
