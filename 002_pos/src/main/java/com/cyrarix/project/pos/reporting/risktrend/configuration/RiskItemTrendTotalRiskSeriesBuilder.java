package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.reporting.risktrend.builder.RiskTrendSeriesBuilder;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.producer.I18NConstants;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.util.Resources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * {@link RiskTrendSeriesBuilder} with one series over all risk items of the chart: the sum of their
 * risk indexes (the number of items for other risk items than risks) at each date.
 */
public class RiskItemTrendTotalRiskSeriesBuilder extends RiskTrendSeriesBuilder {

	@Override
	public RiskTrendSeries[] createSeries(ChartContext aContext, Collection someRiskItems) {
		List<RiskItem> theItems = new ArrayList<>();
		for (Object theItem : someRiskItems) {
			if (theItem instanceof RiskItem) {
				theItems.add((RiskItem) theItem);
			}
		}
		List<DateReference> theDateRefs = AbstractRiskItemTrendFilterConfiguration.getDateReferences(aContext, theItems);
		Map<DateReference, Collection<Wrapper>> theBundles =
			AbstractRiskItemTrendFilterConfiguration.createBundleMap(new ArrayList<Wrapper>(theItems), theDateRefs);
		String theLabel = Resources.getInstance().getString(I18NConstants.RISK_TREND_ANALYSIS.key("total"));
		return new RiskTrendSeries[] { createBundleSeries(theLabel, theBundles) };
	}

	/**
	 * The name of this choice.
	 */
	@Override
	public String getName() {
		return "total";
	}

}
