/*
 * Narrows the risk set from the inherited filter configuration to at most ten risks that are not
 * finished, ordered with RiskIndexComparator.INSTANCE_MAX_TO_MIN before the cut.
 */
package com.cyrarix.project.pos.reporting.component.filter.configuration;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.basic.col.FilterUtil;
import com.cyrarix.basic.col.filter.FilterFactory;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.risks.RiskIndexComparator;
import com.cyrarix.risk.layout.report.filter.configuration.RiskFilterConfiguration;
import com.cyrarix.risk.util.RiskItemFinishedFilter;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Top10RiskFilterConfiguration extends RiskFilterConfiguration {

	@Override
	protected Set getObjectSetForFilter(ChartContext aChartContext) {

		Set theRisks = super.getObjectSetForFilter(aChartContext);
		List theResult = CollectionUtil.toList(
 FilterUtil.filterList(FilterFactory.not(RiskItemFinishedFilter.INSTANCE), theRisks));

		Collections.sort(theResult, RiskIndexComparator.INSTANCE_MAX_TO_MIN);

		// When more than ten unfinished risks remain, only the first ten after sorting are kept.
		// The result then goes into a HashSet, so the returned set does not keep the sorted order.
		if (theResult.size() > 10) {
			theResult = CollectionUtil.getFirstElementsAsList(theResult, 10);
		}

		return new HashSet(theResult);
	}
}
