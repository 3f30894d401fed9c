/*
 * Wraps a projectTemplate.Milestone object with typed accessors for name, date, the critical and
 * report-relevant flags, goal and measures. Unlike the other template nodes, it extends
 * AttributedStructuredElementWrapper directly. It therefore has none of the shared
 * ProjectTemplateAllImpl attributes and no isValidTemplate check. Each accessor maps to the string
 * key that matches its property name.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateMilestone;

import java.util.Date;

/**
 * Implementation class for model type <i>projectTemplate.Milestone</i>.
 */
public class ProjectTemplateMilestoneImpl extends AttributedStructuredElementWrapper implements ProjectTemplateMilestone {

	/**
	 * Create a {@link ProjectTemplateMilestoneImpl} instance.
	 */
	public ProjectTemplateMilestoneImpl(KnowledgeObject ko) {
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
	public Date getDate() {
				return (Date) getValue("date");
	}

	@Override
	public void setDate(Date newValue) {
				setValue("date", newValue);
	}

	/**
	 * Returns a Boolean, not a primitive: a null stored value comes back as null, and unboxing it
	 * to boolean would throw NullPointerException.
	 */
	@Override
	public Boolean getCritical() {
				return (Boolean) getValue("critical");
	}

	@Override
	public void setCritical(Boolean newValue) {
				setValue("critical", newValue);
	}

	/**
	 * The same null rule as getCritical applies here.
	 */
	@Override
	public Boolean getReportRelevant() {
				return (Boolean) getValue("reportRelevant");
	}

	@Override
	public void setReportRelevant(Boolean newValue) {
				setValue("reportRelevant", newValue);
	}

	@Override
	public String getGoal() {
				return (String) getValue("goal");
	}

	@Override
	public void setGoal(String newValue) {
				setValue("goal", newValue);
	}

	@Override
	public String getMeasures() {
				return (String) getValue("measures");
	}

	@Override
	public void setMeasures(String newValue) {
				setValue("measures", newValue);
	}

}
