/*
 * Applies the inherited risk item filter to the chart's model collection, then stores the result
 * as the new model and also as a copied list of filtered objects.
 */
package com.cyrarix.project.pos.reporting.riskanalysis;

import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.project.pos.layout.filter.configuration.DefaultRiskItemFilterConfiguration;
import com.cyrarix.reporting.report.control.producer.ChartContext;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Filter configuration of charts of risk analysis report.
 * 
 */
public class RiskAnalysisFilterConfiguration extends DefaultRiskItemFilterConfiguration {
		
	@Override
	public void fill(FormContext aContext, ChartContext aChartContext) {
		Collection filteredRiskItems = (Collection) aChartContext.getModel();
		// With a null or empty model nothing is filtered, and neither the model nor the filtered
		// objects are changed.
		if (filteredRiskItems != null && !filteredRiskItems.isEmpty()) {
			filteredRiskItems = this.doFilter(filteredRiskItems);
			aChartContext.setModel(filteredRiskItems);
			aChartContext.setFilteredObjects(new ArrayList<Object>(filteredRiskItems));
		}
	}
}
