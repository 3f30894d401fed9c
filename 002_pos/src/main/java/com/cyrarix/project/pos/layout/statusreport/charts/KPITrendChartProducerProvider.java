/*
 * Builds the chart setup for the trend of one assigned goal, passed in under the "goal" key.
 * getChartConfig loads the kpiTrendChart.xml layout, narrows its data source to that goal and sets
 * the time period of the first partition from the goal's holder. For the current revision the
 * period runs from the holder's start date to now. For a historic revision, it runs from the start
 * date of the holder as it was in that revision to the date of the report before its last one.
 * getChartProducer is the deprecated route and returns a producer object instead of a
 * configuration.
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
 * and its trend until the last closed {@link StatusReport status report}.
 * 
 *
 */
public class KPITrendChartProducerProvider implements ChartProducerProvider, ChartConfigFactory.ChartConfigProvider {
	
	/** The key to use for creating this {@link ChartProducerProvider provider}.  */
	public static final String PROVIDER_KEY="kpiTrend";
	
	/**
	 * Both entry points call this first, so a missing or null "goal" entry fails with
	 * IllegalArgumentException before any config is read; an entry of another type fails at the
	 * cast instead.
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
		// Wraps the goal in the legacy StatusReportKPITrendChartProducer; no XML configuration is
		// involved on this path.
		return new StatusReportKPITrendChartProducer(getGoal(someInfos));
	}

	@Override
	public ChartConfig getChartConfig(Map<String, Object> someInfos) {
		AssignedGoal goal = getGoal(someInfos);
		// The casts below rely on this file declaring an AssignedGoalDataSource and a
		// DefaultModelPreparation whose first partition is a StatusReportPeriodPartition;
		// otherwise they throw ClassCastException.
		ChartConfig config = Configs.readChartConfig("kpiTrendChart.xml");

		AssignedGoalDataSource provider =
			(AssignedGoalDataSource) config.getDataSource();
		// A singleton list limits the data source to exactly this goal.
		provider.getConfig_2().setAssignedGoals(Collections.singletonList(goal));

		AbstractProjectElement holder = (AbstractProjectElement) goal.getHolder();
		Revision revision = goal.getRevision();
		Date start = null;
		Date end = null;
		// Live data: the end is the moment of the call, so the chart shows values up to today.
		if (revision.isCurrent()) {
			start = holder.getStartDate();
			end = new Date();
		} else {
			// Dates are read from the holder as it was in the goal's revision, not from its
			// current state.
			AbstractProjectElement historicHolder =
				(AbstractProjectElement) WrapperHistoryUtils.getWrapper(revision, holder);
			start = historicHolder.getStartDate();
			StatusReport lastStatusReport = historicHolder.getStatusReportLast();
			StatusReport prevStatusReport =
				lastStatusReport == null
					? null
					: StatusReportFactory.getInstance().getPrevStatusReport(lastStatusReport);
			// The end stops one report short of the last. For example, with reports dated March,
			// April and May, the end is the April date. When no previous report is found, the end
			// equals the start.
			end = (prevStatusReport == null ? start : prevStatusReport.getDate());
		}

		List<PartitionFunction.Config> partitions = ((DefaultModelPreparation) config.getModelPreparation()).getConfig().getPartitions();
		// Only the first partition gets these bounds; any further partitions keep the values from
		// the XML.
		StatusReportPeriodPartition.Config first = (StatusReportPeriodPartition.Config) CollectionUtil.getFirst(partitions);
		first.setFrom(start);
		first.setTo(end);

		return config;
	}

	
}
