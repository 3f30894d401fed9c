package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

import java.util.List;

/**
 * Special chart builder for the ActivityTrendAnalysis-report.
 */
public class ActivityTrendAnalysisBuilder extends RiskTrendAnalysisBuilder {

	/**
	 * Create a new instance of the ActivityTrendAnalysisBuilder.
	 */
	public ActivityTrendAnalysisBuilder(InstantiationContext context, Config config) {
		super(context, config);
	}
	
	/**
	 * @see com.cyrarix.project.pos.reporting.risktrend.producer.RiskTrendAnalysisBuilder#getOptionsForClassificationField()
	 */
	@Override
	protected List<PartitionFunction.Config> getOptionsForClassificationField() {
		// Relies on the superclass returning a new, modifiable list; an empty list would make this
		// removal throw IndexOutOfBoundsException.
		List<PartitionFunction.Config> options = super.getOptionsForClassificationField();
		// Drop the last option offered by the super class.
		options.remove(options.size() - 1);
		return options;
	}

}
