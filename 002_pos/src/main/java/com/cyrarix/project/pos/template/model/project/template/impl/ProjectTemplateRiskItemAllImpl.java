/*
 * Base wrapper for risk-style template items, holding name, opening date, responsible, description
 * and folder; ProjectTemplateActivityImpl and ProjectTemplateIssueImpl extend it. It does not
 * extend ProjectTemplateRootImpl, so these items have no isValidTemplate check. Each accessor uses
 * a key constant from ProjectTemplateRiskItemAllConstants.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateRiskItemAll;

/**
 * Implementation class for model type <i>projectTemplate.RiskItem.All</i>.
 */
public class ProjectTemplateRiskItemAllImpl extends AttributedStructuredElementWrapper implements ProjectTemplateRiskItemAll {

	/**
	 * Create a {@link ProjectTemplateRiskItemAllImpl} instance.
	 */
	public ProjectTemplateRiskItemAllImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public String getName() {
				return (String) getValue(NAME_ATTR);
	}

	@Override
	public void setName(String newValue) {
				setValue(NAME_ATTR, newValue);
	}

	/**
	 * Read-only here: the opening date has no setter in this class and is returned as Object, not
	 * Date.
	 */
	@Override
	public Object getDateOpened() {
				return (Object) getValue(DATE_OPENED_ATTR);
	}

	@Override
	public Object getResponsible() {
				return (Object) getValue(RESPONSIBLE_ATTR);
	}

	@Override
	public void setResponsible(Object newValue) {
				setValue(RESPONSIBLE_ATTR, newValue);
	}

	@Override
	public String getDescription() {
				return (String) getValue(DESCRIPTION_ATTR);
	}

	@Override
	public void setDescription(String newValue) {
				setValue(DESCRIPTION_ATTR, newValue);
	}

	/**
	 * Casts to WebFolder, so a value of another type raises ClassCastException.
	 */
	@Override
	public WebFolder getFolder() {
				return (WebFolder) getValue(FOLDER_ATTR);
	}

	@Override
	public void setFolder(WebFolder newValue) {
				setValue(FOLDER_ATTR, newValue);
	}

}
