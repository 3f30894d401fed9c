/*
 * Prepares the chart setup for one assigned goal and its approaching curve, passed in under the
 * "goal" key. getChartConfig reads the kpiCurveChart.xml layout and binds its data source to that
 * single goal. It then sets the period of the second partition: for the current revision, from the
 * holder's start date to now; for a historic revision, from the start date of the revision's
 * holder to the date of the report preceding its last one. The deprecated getChartProducer returns
 * a StatusReportKPITracingWithCurveChartProducer instead of a configuration.
 */
package com.cyrarix.project.pos.layout.statusreport.charts;

import com.cyrarix.basic.CollectionUtil;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.project.pos.layout.reporting.kpi.AssignedGoalDataSource;
import com.cyrarix.project.pos.layout.reporting.kpi.StatusReportPeriodPartition;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.project.stem.statusReport.StatusReportFactory;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.flex.chart.config.model.DefaultModelPreparation;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.reporting.flex.chart.config.util.Configs;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.report.chart.ChartConfigFactory;
import com.cyrarix.risk.layout.report.chart.ChartProducerProvider;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * {@link ChartProducerProvider Chart producer} producing a line chart for a given {@link AssignedGoal goal}
 * and its trend including the approaching curve until the last closed {@link StatusReport status report}.
 * 
 *
 */
public class KPITrendCurveChartProducerProvider implements ChartProducerProvider, ChartConfigFactory.ChartConfigProvider {
	
	/** The key to use for creating this {@link ChartProducerProvider provider}.  */
	public static final String PROVIDER_KEY = "kpiCurve";

	/**
	 * Shared guard for both entry points: an absent or null "goal" entry raises
	 * IllegalArgumentException at once.
	 */
	private AssignedGoal getGoal(Map<String, Object> someInfos) {
		AssignedGoal theGoal = (AssignedGoal) someInfos.get("goal");
		if (theGoal == null) {
			throw new IllegalArgumentException("Needed parameter 'goal' missing!");
		}
		return theGoal;
	}

	@Override
	@Deprecated
	public ChartProducer getChartProducer(Map<String, Object> someInfos) {
		// Legacy route: builds the producer directly from the goal and ignores the XML layout.
		return new StatusReportKPITracingWithCurveChartProducer(getGoal(someInfos));
	}

	@Override
	public ChartConfig getChartConfig(Map<String, Object> someInfos) {
		AssignedGoal goal = getGoal(someInfos);
		// The layout must declare an AssignedGoalDataSource and a DefaultModelPreparation with at
		// least two partitions, the second a StatusReportPeriodPartition, or the casts below fail.
		ChartConfig config = Configs.readChartConfig("kpiCurveChart.xml");

		AssignedGoalDataSource provider =
			(AssignedGoalDataSource) config.getDataSource();
		// The chart's data comes from this one goal only.
		provider.getConfig_2().setAssignedGoals(Collections.singletonList(goal));

		AbstractProjectElement holder = (AbstractProjectElement) goal.getHolder();
		Revision revision = goal.getRevision();
		Date start = null;
		Date end = null;
		// With the current revision the period is open up to the present moment.
		if (revision.isCurrent()) {
			start = holder.getStartDate();
			end = new Date();
		} else {
			// Report lookups and the start date use the holder as it stood in the goal's revision.
			AbstractProjectElement historicHolder =
				(AbstractProjectElement) WrapperHistoryUtils.getWrapper(revision, holder);
			StatusReport lastStatusReport = historicHolder.getStatusReportLast();
			StatusReport prevStatusReport =
				lastStatusReport == null
					? null
					: StatusReportFactory.getInstance().getPrevStatusReport(lastStatusReport);
			start = historicHolder.getStartDate();
			// With reports on the 1st, 8th and 15th, the end is the 8th. Without a previous
			// report, start and end coincide.
			end = (prevStatusReport == null ? start : prevStatusReport.getDate());
		}

		List<PartitionFunction.Config> partitions =
			((DefaultModelPreparation) config.getModelPreparation()).getConfig().getPartitions();
		// Unlike the plain trend chart, the period goes into the second partition; the first keeps
		// its XML setting.
		StatusReportPeriodPartition.Config second =
			(StatusReportPeriodPartition.Config) CollectionUtil.getSecond(partitions);
		second.setFrom(start);
		second.setTo(end);

		return config;
	}

	
}
