/*
 * Gives a projectTemplate.Issue object typed access to planned date, state, item class, milestone,
 * priority and its activities, on top of the risk item accessors inherited from
 * ProjectTemplateRiskItemAllImpl. The first four use the same keys as ProjectTemplateActivityImpl.
 * Every method reads or writes through the inherited value store.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateActivity;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateIssue;

import java.util.Collection;
import java.util.Date;

/**
 * Implementation class for model type <i>projectTemplate.Issue</i>.
 */
public class ProjectTemplateIssueImpl extends ProjectTemplateRiskItemAllImpl implements ProjectTemplateIssue {

	/**
	 * Create a {@link ProjectTemplateIssueImpl} instance.
	 */
	public ProjectTemplateIssueImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Date getDatePlanned() {
				return (Date) getValue("datePlanned");
	}

	@Override
	public void setDatePlanned(Date newValue) {
				setValue("datePlanned", newValue);
	}

	@Override
	public Object getState() {
				return (Object) getValue("state");
	}

	@Override
	public Object getItemclass() {
				return (Object) getValue("itemclass");
	}

	@Override
	public void setItemclass(Object newValue) {
				setValue("itemclass", newValue);
	}

	@Override
	public Object getMilestone() {
				return (Object) getValue("milestone");
	}

	@Override
	public void setMilestone(Object newValue) {
				setValue("milestone", newValue);
	}

	/**
	 * Priority is read through the inherited getLong instead of a cast, while the setter stores
	 * the Long through setValue.
	 */
	@Override
	public Long getPriority() {
				return getLong("priority");
	}

	@Override
	public void setPriority(Long newValue) {
				setValue("priority", newValue);
	}

	/**
	 * The generic cast is unchecked: element types are not verified here, only when elements are
	 * later used as ProjectTemplateActivity.
	 */
	@Override
	public Collection<ProjectTemplateActivity> getActivities() {
				return (Collection<ProjectTemplateActivity>) getValue("activities");
	}

	@Override
	public void setActivities(Collection<ProjectTemplateActivity> newValue) {
				setValue("activities", newValue);
	}

}
