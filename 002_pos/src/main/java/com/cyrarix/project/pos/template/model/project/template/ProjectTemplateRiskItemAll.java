package com.cyrarix.project.pos.template.model.project.template;

import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.knowledge.wrap.Wrapper;

/**
 * Wrapper interface for model type <i>projectTemplate.RiskItem.All</i>.
 */
public interface ProjectTemplateRiskItemAll extends Wrapper, StructuredElement, ProjectTemplateRiskItemAllConstants {

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#NAME_ATTR}.
	 */
	@Override
	public String getName();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#NAME_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setName(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#DATE_OPENED_ATTR}.
	 */
	public Object getDateOpened();

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#RESPONSIBLE_ATTR}.
	 */
	public Object getResponsible();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#RESPONSIBLE_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setResponsible(Object newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#DESCRIPTION_ATTR}.
	 */
	public String getDescription();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#DESCRIPTION_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setDescription(String newValue);

	/**
	 * Value of the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#FOLDER_ATTR}.
	 */
	public WebFolder getFolder();

	/**
	 * Setter for the attribute {@value com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAllConstants#FOLDER_ATTR}.
	 * 
	 * @param newValue
	 *        New attribute value.
	 */
	public void setFolder(WebFolder newValue);

}
