package com.cyrarix.project.pos.reporting.risktrend.builder;

import com.cyrarix.basic.col.ComparableComparator;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.configuration.SingleRiskTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.risk.base.RiskItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * {@link RiskTrendSeriesBuilder} with one series per risk item, showing the risk item in its
 * versions at the dates of the chart.
 */
public class RiskTrendSingleRiskSeriesBuilder extends RiskTrendSeriesBuilder {

	@Override
	public RiskTrendSeries[] createSeries(ChartContext aContext, Collection someRiskItems) {
		List<RiskItem> theItems = new ArrayList<>();
		for (Object theItem : someRiskItems) {
			if (theItem instanceof RiskItem) {
				theItems.add((RiskItem) theItem);
			}
		}
		List<DateReference> theDateRefs = AbstractRiskItemTrendFilterConfiguration.getDateReferences(aContext, theItems);

		List<SingleRiskTrendSeries> theResult = new ArrayList<>(theItems.size());
		for (RiskItem theItem : theItems) {
			// Each series gets its own list, the producer sorts it in place.
			theResult.add(new SingleRiskTrendSeries(theItem.getName(), theItem, new ArrayList<>(theDateRefs)));
		}
		Collections.sort(theResult, ComparableComparator.INSTANCE);
		return theResult.toArray(new RiskTrendSeries[theResult.size()]);
	}

	/**
	 * The name of this choice.
	 */
	@Override
	public String getName() {
		return "single";
	}

}
