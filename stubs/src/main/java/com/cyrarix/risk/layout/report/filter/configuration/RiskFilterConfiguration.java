// Stand-in for the host framework: the filter of risk charts; the chart's model becomes the set of risks it selects.
package com.cyrarix.risk.layout.report.filter.configuration;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.component.configuration.ProducerFilterConfiguration;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.risks.Risk;
import com.cyrarix.util.Resources;

public class RiskFilterConfiguration implements ProducerFilterConfiguration {

	/**
	 * No fields.
	 */
	@Override
	public void fill(Object aModel, FormContext aContext) {
		// No fields.
	}

	/**
	 * The model of the chart becomes the set of risks {@link #getObjectSetForFilter(ChartContext)}
	 * selects.
	 */
	@Override
	public void fill(FormContext aContext, ChartContext aChartContext) {
		aChartContext.setModel(getObjectSetForFilter(aChartContext));
	}

	/**
	 * The risks of the chart's model: the risks in a collection model, the risks of a holder.
	 */
	protected Set getObjectSetForFilter(ChartContext aChartContext) {
		Object theModel = aChartContext.getModel();
		Collection<?> theObjects;
		if (theModel instanceof Collection<?>) {
			theObjects = (Collection<?>) theModel;
		} else if (theModel instanceof RiskItemHolder) {
			theObjects = ((RiskItemHolder) theModel).getAllRiskItems("Risk");
		} else {
			theObjects = java.util.Collections.emptyList();
		}
		Set<Object> theResult = new LinkedHashSet<>();
		for (Object theObject : theObjects) {
			if (theObject instanceof Risk) {
				theResult.add(theObject);
			}
		}
		return theResult;
	}

	@Override
	public boolean resetFormContext(Object aModel) {
		return false;
	}

	@Override
	public String getFieldsetLabel() {
		return Resources.getInstance().getString(ResKey.legacy("risk.report.filter.legend"));
	}

}
