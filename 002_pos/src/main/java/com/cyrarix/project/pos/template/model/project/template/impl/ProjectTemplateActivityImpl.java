/*
 * Gives a projectTemplate.Activity object typed access to its planned date, state, item class and
 * milestone, on top of the accessors inherited from ProjectTemplateRiskItemAllImpl. Each method
 * forwards to the inherited getValue or setValue under a fixed string key.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateActivity;

import java.util.Date;

/**
 * Implementation class for model type <i>projectTemplate.Activity</i>.
 */
public class ProjectTemplateActivityImpl extends ProjectTemplateRiskItemAllImpl implements ProjectTemplateActivity {

	/**
	 * Create a {@link ProjectTemplateActivityImpl} instance.
	 */
	public ProjectTemplateActivityImpl(KnowledgeObject ko) {
		super(ko);
	}

	@Override
	public Date getDatePlanned() {
				// The cast throws ClassCastException if the stored value is not a Date.
				return (Date) getValue("datePlanned");
	}

	@Override
	public void setDatePlanned(Date newValue) {
				setValue("datePlanned", newValue);
	}

	/**
	 * Read-only here: no setter for "state" is declared in this class.
	 */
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

}
