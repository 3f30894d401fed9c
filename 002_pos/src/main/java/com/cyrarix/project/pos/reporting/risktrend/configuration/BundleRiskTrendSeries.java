package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.risks.Risk;

import java.util.Collection;
import java.util.Map;

/**
 * A trend series which works with the sum of the risk indexes of a bundle of {@link Wrapper}s.
 */
public class BundleRiskTrendSeries extends BundleWrapperTrendSeries {

    public BundleRiskTrendSeries(String aName,
            Map<AbstractRiskItemTrendFilterConfiguration.DateReference, Collection<Wrapper>> someItems) {
        super(aName, someItems);
    }

    /**
     * Sums the risk indexes of the items at the given reference; items that are not a Risk are
     * skipped, and an empty bundle gives 0.0.
     */
    @Override
    public double getIndexValue(AbstractRiskItemTrendFilterConfiguration.DateReference aTag) {
        double theResult = 0.0;

        for (Wrapper theItem : getValues(aTag)) {
            if (theItem instanceof Risk) {
                theResult += ((Risk) theItem).getRiskIndex();
            }
        }

        return theResult;
    }

}
