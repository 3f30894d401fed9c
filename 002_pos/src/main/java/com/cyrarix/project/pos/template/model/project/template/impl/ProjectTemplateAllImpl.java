/*
 * Maps the attributes shared by the template node types onto the wrapped knowledge object through
 * string keys: name, start and end dates, information, assistance, virtual resources and a
 * standard folder. It extends ProjectTemplateRootImpl, so subclasses also get isValidTemplate,
 * which checks mandatory attributes through the same getValue that these accessors use.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.WebFolder;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAll;

import java.util.Collection;
import java.util.Date;

/**
 * Implementation class for model type <i>projectTemplate.All</i>.
 */
public class ProjectTemplateAllImpl extends ProjectTemplateRootImpl implements ProjectTemplateAll {

	/**
	 * Create a {@link ProjectTemplateAllImpl} instance.
	 */
	public ProjectTemplateAllImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public String getName() {
				return (String) getValue("name");
	}

	@Override
	public void setName(String newValue) {
				setValue("name", newValue);
	}

	@Override
	public Date getStartDate() {
				return (Date) getValue("startDate");
	}

	@Override
	public void setStartDate(Date newValue) {
				setValue("startDate", newValue);
	}

	@Override
	public Date getEndDate() {
				return (Date) getValue("endDate");
	}

	@Override
	public void setEndDate(Date newValue) {
				setValue("endDate", newValue);
	}

	@Override
	public Object getInformation() {
				return (Object) getValue("information");
	}

	@Override
	public void setInformation(Object newValue) {
				setValue("information", newValue);
	}

	@Override
	public Object getAssistance() {
				return (Object) getValue("assistance");
	}

	@Override
	public void setAssistance(Object newValue) {
				setValue("assistance", newValue);
	}

	/**
	 * Getter and setter both use the key "VirtualResource", with a capital V, so they stay paired;
	 * keep the spelling identical in both.
	 */
	@Override
	public Collection getVirtualResource() {
				return (Collection) getValue("VirtualResource");
	}

	@Override
	public void setVirtualResource(Collection newValue) {
				setValue("VirtualResource", newValue);
	}

	@Override
	public WebFolder getStandardFolder() {
				// Casts to WebFolder, so a stored value of another type raises ClassCastException
				// here.
				return (WebFolder) getValue("standardFolder");
	}

	@Override
	public void setStandardFolder(WebFolder newValue) {
				setValue("standardFolder", newValue);
	}

}
