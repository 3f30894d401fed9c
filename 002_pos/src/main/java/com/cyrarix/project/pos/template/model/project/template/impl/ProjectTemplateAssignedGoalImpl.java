/*
 * Adds a KPI attribute, typed as AbstractKPIndicator, to the shared template accessors of
 * ProjectTemplateAllImpl.
 */
package com.cyrarix.project.pos.template.model.project.template.impl;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.project.pos.template.model.project.template.ProjectTemplateAssignedGoal;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

/**
 * Implementation class for model type <i>projectTemplate.AssignedGoal</i>.
 */
public class ProjectTemplateAssignedGoalImpl extends ProjectTemplateAllImpl implements ProjectTemplateAssignedGoal {

	/**
	 * Create a {@link ProjectTemplateAssignedGoalImpl} instance.
	 */
	public ProjectTemplateAssignedGoalImpl(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * The key is lower-case "kpi" although the accessor is named getKPI; getter and setter share
	 * that key.
	 */
	@Override
	public AbstractKPIndicator getKPI() {
				return (AbstractKPIndicator) getValue("kpi");
	}

	@Override
	public void setKPI(AbstractKPIndicator newValue) {
				setValue("kpi", newValue);
	}

}
