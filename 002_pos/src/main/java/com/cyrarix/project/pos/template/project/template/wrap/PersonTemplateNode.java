package com.cyrarix.project.pos.template.project.template.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.impl.ProjectTemplatePersonImpl;

/**
 * {@link AbstractWrapper} implementation for the tls {@link Person} template type.
 * 
 */
public class PersonTemplateNode extends ProjectTemplatePersonImpl {


	/**
	 * Creates a new {@link PersonTemplateNode}.
	 * 
	 * @param ko
	 *            The {@link KnowledgeObject}.
	 */
	public PersonTemplateNode(KnowledgeObject ko) {
		// Wraps the given persistent object for a person template without further setup.
		super(ko);
	}
	

}
