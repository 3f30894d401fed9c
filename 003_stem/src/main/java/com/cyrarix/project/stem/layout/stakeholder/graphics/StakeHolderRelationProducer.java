/*
 * Supplies chart data for a project's stakeholder relations. getRawData reads the selection of the
 * component's selectable master and returns that project's relations, while the interactive
 * builder methods offer no options and hand back this same instance.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.ComponentDataContext;
import com.cyrarix.reporting.flex.chart.config.gui.ChartContextObserver;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveBuilder;

import java.util.Collection;
import java.util.Collections;

public class StakeHolderRelationProducer
        implements ChartDataSource<ComponentDataContext>, InteractiveBuilder<StakeHolderRelationProducer, ChartContextObserver> {

	@Override
	public void createUI(FormContainer container, ChartContextObserver arg) {
		// Currently nothing to configure
	}

	@Override
	public StakeHolderRelationProducer build(FormContainer container) {
		// Currently nothing to configure
		return this;
	}

	@Override
	public Collection<? extends Object> getRawData(ComponentDataContext context) {
		// Anything other than a Project, including no selection at all, yields an empty list
		// rather than an error, so the chart simply stays empty.
		Object model = context.getComponent().getSelectableMaster().getSelected();
		if (!(model instanceof Project))
			return Collections.emptyList();
		Project project = (Project) model;
		return StakeholderRelationManager.getStakeholderRelationsForProjectAsList(project);
	}

}
