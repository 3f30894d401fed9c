package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * Wrapper interface for model type <i>projectTemplate.Placeholder</i>.
 */
public interface ProjectTemplatePlaceholder extends Wrapper, StructuredElement, ProjectTemplatePlaceholderConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholderConstants#NAME_ATTR}.
	 */
	@Override
	public String getName();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplatePlaceholderConstants#NAME_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setName(String newValue);

}
