/*
 * Gives the sub project template type read and write access to its description, stored under
 * DESCRIPTION_ATTR; all other behaviour comes from the inherited template implementation.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateSubProject;

/**
 * Implementation class for model type <i>projectTemplate.SubProject</i>.
 */
public class ProjectTemplateSubProjectImpl extends ProjectTemplateAllImpl implements ProjectTemplateSubProject {

	/**
	 * Create a {@link ProjectTemplateSubProjectImpl} instance.
	 */
	public ProjectTemplateSubProjectImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public String getDescription() {
				// The stored value is cast to String, so a non-string value there throws a
				// ClassCastException.
				return (String) getValue(DESCRIPTION_ATTR);
	}

	@Override
	public void setDescription(String newValue) {
				setValue(DESCRIPTION_ATTR, newValue);
	}

}
