/*
 * Configures the risk trend filter form for activity items. It supplies the item type name used to
 * collect activities, the meta element whose classification attributes become grouping options,
 * and a state filter over the activity state list. With no single risk builder, the grouping field
 * offers only the total series and classification options, even when the master is a Project.
 */
package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.model.TLClass;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSingleRiskSeriesBuilder;
import com.cyrarix.risk.base.RiskItemFactory;
import com.cyrarix.risk.layout.filter.SearchFilter;

import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Implementation of {@link AbstractRiskItemTrendFilterConfiguration} for activities, that will
 * produce no single risk trend.
 */
@Deprecated
public class ActivityTrendFilterConfiguration extends AbstractRiskItemTrendFilterConfiguration {

    private static final ResKey STATE = ResKey.legacy("riskItem.activity.state");

    @Override
    protected String getRiskItemKOType() {
        return "Activity";
    }

    @Override
    protected TLClass getRiskItemType() {
        return RiskItemFactory.getInstance().getMetaElement("riskItem.activity");
    }

    @Override
    protected SearchFilter createStateFilter() {
        // The null selector is ignored: createSearchFilterForState builds its own selector from
        // the names of all elements in this list.
        return createSearchFilterForState(null, STATE, "risk.itemstates.activity", "state");
    }

    @Override
    protected RiskTrendSingleRiskSeriesBuilder getRiskTrendSingleRiskSeriesBuilder() {
        // Returning null makes addRiskGroupLevelField skip the single risk option, which it adds
        // only when non-null.
        return null;
    }

    /**
     * The risk versions from the given data.
     * <p>
     * The elements must point to underlying project elements.
     * </p>
     */
    public static Set getRiskVersions (Collection someThings, List<FastListElement> someStates, List<FastListElement> someClasses) {

        // Uses the same type string as getRiskItemKOType, so both paths collect the same items.
        return AbstractRiskItemTrendFilterConfiguration.getRiskItemVersions(someThings, someStates, someClasses,
                "Activity");
    }
}
