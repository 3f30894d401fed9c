/*
 * Wraps a projectTemplate.Person placeholder, adding an untyped default value to the name
 * accessors from ProjectTemplatePlaceholderImpl.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePerson;

/**
 * Implementation class for model type <i>projectTemplate.Person</i>.
 */
public class ProjectTemplatePersonImpl extends ProjectTemplatePlaceholderImpl implements ProjectTemplatePerson {

	/**
	 * Create a {@link ProjectTemplatePersonImpl} instance.
	 */
	public ProjectTemplatePersonImpl(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * Uses the DEFAULT_VALUE_ATTR constant, the same key that ProjectTemplateGroupImpl reads as a
	 * Collection.
	 */
	@Override
	public Object getDefaultValue() {
				return (Object) getValue(DEFAULT_VALUE_ATTR);
	}

	@Override
	public void setDefaultValue(Object newValue) {
				setValue(DEFAULT_VALUE_ATTR, newValue);
	}

}
