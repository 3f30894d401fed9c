package com.cyrarix.project.pos.layout.reporting.kpi;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.reporting.flex.chart.config.datasource.ChartDataSource;
import com.cyrarix.reporting.flex.chart.config.datasource.DataContext;
import com.cyrarix.reporting.flex.chart.config.datasource.ObjectProviderDataSource;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * {@link ChartDataSource} of KPI charts: the {@link AssignedGoal goals} whose values are shown.
 * 
 * <p>
 * The goals are not part of the chart configuration file; the chart provider sets them into the
 * configuration of the data source before the chart is built (see
 * {@link Config#setAssignedGoals(List)}). The values of a goal over the time are found by the
 * partitions of the chart, e.g. {@link StatusReportPeriodPartition}.
 * </p>
 */
public class AssignedGoalDataSource implements ChartDataSource<DataContext> {

	/**
	 * Configuration of an {@link AssignedGoalDataSource}.
	 */
	public interface Config extends PolymorphicConfiguration<AssignedGoalDataSource> {

		@Override
		@ClassDefault(AssignedGoalDataSource.class)
		Class<? extends AssignedGoalDataSource> getImplementationClass();

		/**
		 * The goals the chart is made of.
		 */
		@Format(ObjectProviderDataSource.JSONValueProvider.class)
		List<AssignedGoal> getAssignedGoals();

		/**
		 * @see #getAssignedGoals()
		 */
		void setAssignedGoals(List<AssignedGoal> someGoals);
	}

	private final Config _config;

	/**
	 * Creates an {@link AssignedGoalDataSource} from configuration.
	 * 
	 * @param aContext
	 *        ignored.
	 * @param aConfig
	 *        the configuration.
	 */
	public AssignedGoalDataSource(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	/**
	 * The configuration of this data source, which holds the goals to show.
	 */
	public Config getConfig_2() {
		return _config;
	}

	@Override
	public Collection<? extends Object> getRawData(DataContext aContext) {
		List<AssignedGoal> theGoals = getConfig_2().getAssignedGoals();
		List<AssignedGoal> theResult = new ArrayList<>();
		if (theGoals != null) {
			for (AssignedGoal theGoal : theGoals) {
				if (theGoal != null) {
					theResult.add(theGoal);
				}
			}
		}
		return theResult;
	}

}
