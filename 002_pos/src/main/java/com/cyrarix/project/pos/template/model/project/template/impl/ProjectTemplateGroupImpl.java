/*
 * Wraps a projectTemplate.Group placeholder, adding a default value typed as a Collection on top
 * of the name accessors from ProjectTemplatePlaceholderImpl.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateGroup;

import java.util.Collection;

/**
 * Implementation class for model type <i>projectTemplate.Group</i>.
 */
public class ProjectTemplateGroupImpl extends ProjectTemplatePlaceholderImpl implements ProjectTemplateGroup {

	/**
	 * Create a {@link ProjectTemplateGroupImpl} instance.
	 */
	public ProjectTemplateGroupImpl(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Uses the same "defaultValue" key as ProjectTemplatePersonImpl, but casts to Collection
	 * rather than Object.
	 */
	@Override
	public Collection getDefaultValue() {
				return (Collection) getValue("defaultValue");
	}

	@Override
	public void setDefaultValue(Collection newValue) {
				setValue("defaultValue", newValue);
	}

}
