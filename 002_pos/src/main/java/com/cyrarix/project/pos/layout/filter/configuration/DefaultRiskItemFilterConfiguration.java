package com.cyrarix.project.pos.layout.filter.configuration;

import com.cyrarix.risk.layout.filter.RiskSearchFilterUtil;
import com.cyrarix.risk.layout.filter.SearchFilter;
import com.cyrarix.risk.layout.filter.list.SelectNothingOptionSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Filter configuration of risk charts with the default filters: the state of the risks and their
 * kind. Nothing is selected initially, so all risks are shown.
 */
public class DefaultRiskItemFilterConfiguration extends AbstractRiskItemClassificationFilterConfiguration {

	@Override
	protected List<SearchFilter> createSearchFilters() {
		List<SearchFilter> theFilters = new ArrayList<>();
		theFilters.add(new HistoricOrderedListSearchFilter(I18NConstants.STATE, "risk.itemstates.risk", "state", true,
			false, SelectNothingOptionSelector.INSTANCE));
		theFilters.add(RiskSearchFilterUtil.createSearchFilterForKindOfRisk(SelectNothingOptionSelector.INSTANCE));
		return theFilters;
	}

}
