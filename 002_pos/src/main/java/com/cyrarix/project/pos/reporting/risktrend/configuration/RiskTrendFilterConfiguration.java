package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.model.TLClass;
import com.cyrarix.risk.base.RiskItemFactory;
import com.cyrarix.risk.layout.filter.SearchFilter;

/**
 * Implementation of {@link AbstractRiskItemTrendFilterConfiguration} for risks.
 */
public class RiskTrendFilterConfiguration extends AbstractRiskItemTrendFilterConfiguration {

    /**
     * Resource key for the label of the risk state filter.
     */
    private static final ResKey STATE = ResKey.legacy("riskItem.risk.state");

    @Override
    protected String getRiskItemKOType() {
        return "Risk";
    }

    @Override
    protected TLClass getRiskItemType() {
        return RiskItemFactory.getInstance().getMetaElement("riskItem.risk");
    }

    /**
     * The state options come from the risk state list and filter on the "state" attribute.
     */
    @Override
    protected SearchFilter createStateFilter() {
        return createSearchFilterForState(null, STATE, "risk.itemstates.risk", "state");
    }

}
