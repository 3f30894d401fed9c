package com.cyrarix.project.pos.reporting.risktrend.builder;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.project.pos.reporting.risktrend.configuration.AbstractRiskItemTrendFilterConfiguration.DateReference;
import com.cyrarix.project.pos.reporting.risktrend.configuration.BundleRiskTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.configuration.BundleWrapperTrendSeries;
import com.cyrarix.project.pos.reporting.risktrend.model.RiskTrendSeries;
import com.cyrarix.reporting.report.control.producer.ChartContext;
import com.cyrarix.reporting.report.view.name.Namable;
import com.cyrarix.risk.base.risks.Risk;

import java.util.Collection;
import java.util.Map;

/**
 * Builds the series (the lines) of a risk trend chart from the risk items of the chart: the choice
 * of the "risk group level" of the chart.
 */
public abstract class RiskTrendSeriesBuilder implements Namable {

	/**
	 * The series of the chart.
	 * 
	 * @param aContext
	 *        The context of the chart, holding the "dateFilter" and the "period".
	 * @param someRiskItems
	 *        The (current) risk items of the chart.
	 * @return The series, may be empty.
	 */
	public abstract RiskTrendSeries[] createSeries(ChartContext aContext, Collection someRiskItems);

	/**
	 * A series over the given items per date: the sum of the risk indexes, when there are risks
	 * among the items, else the number of items.
	 */
	protected static BundleWrapperTrendSeries createBundleSeries(String aLabel,
			Map<DateReference, Collection<Wrapper>> someItems) {
		for (Collection<Wrapper> theItems : someItems.values()) {
			for (Wrapper theItem : theItems) {
				if (theItem instanceof Risk) {
					return new BundleRiskTrendSeries(aLabel, someItems);
				}
			}
		}
		return new BundleWrapperTrendSeries(aLabel, someItems);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName();
	}

}
