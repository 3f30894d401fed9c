package com.cyrarix.project.pos.reporting.riskanalysis;

import com.cyrarix.project.pos.layout.filter.configuration.AbstractRiskItemClassificationFilterConfiguration;
import com.cyrarix.risk.layout.filter.SearchFilter;
import com.cyrarix.risk.layout.filter.list.WrapperNameOptionSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter configuration of charts of risk analysis report. Filters opened risks.
 * 
 */
@Deprecated
public class TaggedRiskAnalysisFilterConfiguration extends RiskAnalysisFilterConfiguration {
		
	/**
	 * Creates a filter on the state of risks, preselecting opened ones.
	 */
	@Override
	protected List<SearchFilter> createSearchFilters() {
		// The only filter is the risk state filter, with open risks preselected.
		List<SearchFilter> theFilters = new ArrayList<SearchFilter>();
		theFilters.add(new AbstractRiskItemClassificationFilterConfiguration.HistoricOrderedListSearchFilter(I18NConstants.STATE, "risk.itemstates.risk", "state", true, false, new WrapperNameOptionSelector("riskItem.state.opened")));
		return theFilters;
	}
}
