package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.basic.col.filter.DateFilter;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.form.FormContainer;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.chartbuilder.time.TimeSeriesChartBuilder;
import com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;

import java.util.List;

/**
 * Special implementation of the {@link InteractiveChartBuilder} for the report RiskTrendAnalysis.
 * 
 * On creation it set the lower and the upper of the corresponding {@link TimeSeriesChartBuilder} to
 * the same values of the {@link DateFilter}s of the models.
 * 
 */
public class RTAInteractiveChartBuilder extends InteractiveChartBuilder {

	/**
	 * Creates a new {@link RTAInteractiveChartBuilder}.
	 */
	public RTAInteractiveChartBuilder(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * @see com.cyrarix.reporting.flex.chart.config.gui.InteractiveChartBuilder#build(com.cyrarix.layout.form.FormContainer)
	 */
	@Override
	public ChartConfig build(FormContainer container) {
		ChartConfig result = super.build(container);
		DefaultModelPreparation modelPreparation = (DefaultModelPreparation) result
				.getModelPreparation();
		List<PartitionFunction.Config> partitions = modelPreparation.getConfig().getPartitions();
		for (PartitionFunction.Config part : partitions) {
			// Only the first DateReferencePartition sets the axis bounds; later ones are ignored.
			if (part instanceof DateReferencePartition.Config) {
				DateReferencePartition.Config partConfig = (DateReferencePartition.Config) part;
				DateFilter dateFilter = partConfig.getDateFilter();
				// Assumes the chart builder is a TimeSeriesChartBuilder; any other builder makes
				// this cast throw ClassCastException.
				TimeSeriesChartBuilder builder = (TimeSeriesChartBuilder) result.getChartBuilder();
				TimeSeriesChartBuilder.Config builderConfig = builder.getConfig();
				// The time axis is set to exactly the filter range so the points added before and
				// after the filter fall outside the visible area.
				builderConfig.setLowerBound(dateFilter.getStartDate());
				builderConfig.setUpperBound(dateFilter.getEndDate());
				break;
			}
		}
		return result;
	}

}
