/*
 * Draws the same collapsable risk chart, but takes its points from the context's filtered objects
 * instead of casting the whole model to a collection.
 */
package com.cyrarix.project.pos.risk.collapsableanalysis;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.reporting.report.control.producer.ChartContext;

import java.util.Collection;

/** Indirection to the filtered objects of the {@link ChartContext}.
 * 
 */
public class FilteredObjectBasedCollapsableRiskAnalysisChartProducer extends CollapsableRiskAnalysisChartProducer {

	/**
	 * Passes the context and configuration unchanged to the collapsable producer.
	 */
	public FilteredObjectBasedCollapsableRiskAnalysisChartProducer(InstantiationContext context, AbstractChartProducer.Config someAttrs) {
		super(context, someAttrs);
	}
	
	@Override
    protected Collection getChartObjects(ChartContext context) {
		return context.getFilteredObjects();
	}
}
