package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateAssignedGoalImpl;

/**
 * {@link AbstractWrapper} implementation for the project template assigned goal type.
 * 
 */
public class AssignedGoalTemplateNode extends ProjectTemplateAssignedGoalImpl {

	/**
	 * Creates a new {@link AssignedGoalTemplateNode}.
	 * 
	 * @param ko
	 *            The {@link KnowledgeObject}.
	 */
	public AssignedGoalTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object for an assigned goal without further setup.
		super(ko);
	}

}
