/*
 * Base wrapper for template placeholders, giving Person and Group a name attribute stored on the
 * knowledge object under NAME_ATTR.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholder;

/**
 * Implementation class for model type <i>projectTemplate.Placeholder</i>.
 */
public class ProjectTemplatePlaceholderImpl extends AttributedStructuredElementWrapper implements ProjectTemplatePlaceholder {

	/**
	 * Create a {@link ProjectTemplatePlaceholderImpl} instance.
	 */
	public ProjectTemplatePlaceholderImpl(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * NAME_ATTR comes from ProjectTemplatePlaceholderConstants; Person and Group inherit these
	 * accessors rather than redeclaring the key.
	 */
	@Override
	public String getName() {
				return (String) getValue(NAME_ATTR);
	}

	@Override
	public void setName(String newValue) {
				setValue(NAME_ATTR, newValue);
	}

}
