package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplateIssueImpl;

/**
 * {@link AbstractWrapper} implementation for the project template issue type.
 * 
 */
public class IssueTemplateNode extends ProjectTemplateIssueImpl {

	/**
	 * Creates a new {@link IssueTemplateNode}.
	 * 
	 * @param ko
	 *            The {@link KnowledgeObject}.
	 */
	public IssueTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object for an issue without further setup.
		super(ko);
	}

}
