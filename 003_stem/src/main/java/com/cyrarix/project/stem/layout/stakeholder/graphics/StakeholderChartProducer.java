/*
 * Feeds a matrix chart with a project's stakeholder relations. The base producer takes its values
 * from getValues and learns from the overridden name methods which type, which attributes for the
 * two axes and which column list to use.
 */
package com.cyrarix.project.stem.layout.stakeholder.graphics;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.stem.project.Project;
import com.cyrarix.project.stem.stakeholder.relation.StakeholderRelationManager;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.producer.AbstractMatrixChartProducer;

import java.util.Collection;

/**
 * The type specific producer of stakeholder chart.
 */
@Deprecated
public class StakeholderChartProducer<T extends Wrapper> extends AbstractMatrixChartProducer {

	/**
	 * Singleton instance.
	 */
	public static final StakeholderChartProducer INSTANCE = new StakeholderChartProducer();

/**
     * Singleton constructor. Please do not create instances otherwise, but use the symbolic
     * constant.
     *
     * @see StakeholderChartProducer#INSTANCE
     */
    protected StakeholderChartProducer() {
        // singleton constructor
    }

    @Override
    protected Collection<Object> getValues(ChartContext aContext) {
		// supportsObject admits only projects, so the model is cast directly. The raw cast lets
		// the relation list be returned as Collection<Object>.
		return (Collection) StakeholderRelationManager.getStakeholderRelationsForProjectAsList(
			(Project) aContext.getModel());
    }

	@Override
	protected String getQualifiedTypeNameDotted() {
		return "stakeholderRelation";
	}

	@Override
	protected String getMetaAttribute4XAxis() {
		return "stakeType";
	}

	@Override
	protected String getMetaAttribute4YAxis() {
		return "weighting";
	}

    @Override
	protected String getColumnListName() {
		return "stakeholderRelation.types";
	}

    @Override
	public boolean supportsObject(Object anObject) {
		// Only Project instances pass; null and any other object are rejected.
		return anObject instanceof Project;
	}

}
