package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.report.control.producer.AbstractChartProducer;
import com.cyrarix.risk.base.RiskItem;

/**
 * Implementation of the ActivityTrendAnalysis process.
 */
@Deprecated
public class ActivityTrendChartProducer extends RiskTrendChartProducer {

	public ActivityTrendChartProducer(InstantiationContext context, Config someAttrs) {
		super(context, someAttrs);
	}

	/**
	 * Returns a the single value 1 for the given risk item.
	 * 
	 * @see com.cyrarix.project.pos.reporting.risktrend.producer.RiskTrendChartProducer#getSingleValue(RiskItem)
	 */
	@Override
	protected double getSingleValue(RiskItem anItem) {
		// Every risk counts as 1, so the chart shows how many risks there are instead of a summed
		// risk value.
		return 1;
	}

}
