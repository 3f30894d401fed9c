package com.cyrarix.project.pos.layout.reporting.kpi;

import com.cyrarix.basic.config.ConfiguredInstance;
import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.annotation.Format;
import com.cyrarix.basic.config.annotation.defaults.ClassDefault;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.layout.ReadOnlyAccessor;
import com.cyrarix.project.stem.statusReport.StatusBasedMSRange;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.model.Partition;
import com.cyrarix.reporting.flex.chart.config.partition.Criterion;
import com.cyrarix.reporting.flex.chart.config.partition.DatePartitionFunction;
import com.cyrarix.reporting.flex.chart.config.partition.PartitionFunction;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * {@link PartitionFunction} splitting the values of {@link AssignedGoal goals} by the finished
 * {@link StatusReport}s of a period.
 * 
 * <p>
 * For each goal of the parent partition, there is one partition per finished report of the goal's
 * holder whose date lies within the configured period (bounds included). Its key is the date of
 * the report and its object the {@link AssignedGoal#getAccessor(com.cyrarix.risk.base.kpi.AssignedGoalContext)
 * accessor} of the goal's values in that report. A {@link StatusReport} of the parent partition
 * gives a partition of itself when its date lies within the period. Other objects are left out.
 * The partitions are ordered by date.
 * </p>
 */
public class StatusReportPeriodPartition implements PartitionFunction, ConfiguredInstance<StatusReportPeriodPartition.Config> {

	/**
	 * Configuration of a {@link StatusReportPeriodPartition}.
	 */
	public interface Config extends PartitionFunction.Config {

		@Override
		@ClassDefault(StatusReportPeriodPartition.class)
		Class<? extends StatusReportPeriodPartition> getImplementationClass();

		/**
		 * Begin of the period, <code>null</code> for no lower bound.
		 */
		@Format(DatePartitionFunction.DateValueProvider.class)
		Date getFrom();

		/**
		 * @see #getFrom()
		 */
		void setFrom(Date aDate);

		/**
		 * End of the period, <code>null</code> for no upper bound.
		 */
		@Format(DatePartitionFunction.DateValueProvider.class)
		Date getTo();

		/**
		 * @see #getTo()
		 */
		void setTo(Date aDate);
	}

	/**
	 * Reads from the accessor of a partition the goal's value of the type whose name is the
	 * property (e.g. "currentActualValue"), an {@link Amount} as its number; the value a KPI chart
	 * shows for the report.
	 */
	public static class ValueAccessor extends ReadOnlyAccessor<AssignedGoalValueAccessor> {

		@Override
		public Object getValue(AssignedGoalValueAccessor anAccessor, String aProperty) {
			for (AssignedGoalValueType theType : anAccessor.getAssignedGoalValueTypes()) {
				if (theType.toString().equals(aProperty)) {
					Object theValue = anAccessor.getAssignedGoalValue(theType).getValue();
					return theValue instanceof Amount ? ((Amount) theValue).getValue() : theValue;
				}
			}
			return null;
		}
	}

	private final Config _config;

	/**
	 * Creates a {@link StatusReportPeriodPartition} from configuration.
	 * 
	 * @param aContext
	 *        ignored.
	 * @param aConfig
	 *        the configuration.
	 */
	public StatusReportPeriodPartition(InstantiationContext aContext, Config aConfig) {
		_config = aConfig;
	}

	@Override
	public Config getConfig() {
		return _config;
	}

	@Override
	public List<Partition> createPartitions(Partition aParent) {
		List<Partition> theResult = new ArrayList<>();
		for (Object theObject : aParent.getObjects()) {
			if (theObject instanceof AssignedGoal) {
				AssignedGoal theGoal = (AssignedGoal) theObject;
				for (StatusReport theReport : getReports(theGoal.getHolder())) {
					theResult.add(newPartition(aParent, theReport.getDate(), theGoal.getAccessor(theReport)));
				}
			} else if (theObject instanceof StatusReport) {
				StatusReport theReport = (StatusReport) theObject;
				if (!theReport.isWorkInProgress() && inPeriod(theReport.getDate())) {
					theResult.add(newPartition(aParent, theReport.getDate(), theReport));
				}
			}
		}
		Collections.sort(theResult, new Comparator<Partition>() {
			@Override
			public int compare(Partition aP1, Partition aP2) {
				return ((Date) aP1.getKey()).compareTo((Date) aP2.getKey());
			}
		});
		return theResult;
	}

	@Override
	public Criterion getCriterion() {
		return Criterion.DateCriterion.DATE_INSTANCE;
	}

	/**
	 * The finished reports of the given holder within the period.
	 */
	private List<StatusReport> getReports(AssignedGoalHolder aHolder) {
		List<StatusReport> theReports = new ArrayList<>();
		if (aHolder instanceof StatusBasedMSRange) {
			for (StatusReport theReport : ((StatusBasedMSRange) aHolder).getStatusReports()) {
				if (!theReport.isWorkInProgress() && inPeriod(theReport.getDate())) {
					theReports.add(theReport);
				}
			}
		}
		return theReports;
	}

	/**
	 * Whether the given date lies within the configured period (bounds included).
	 */
	private boolean inPeriod(Date aDate) {
		if (aDate == null) {
			return false;
		}
		Date theFrom = getConfig().getFrom();
		Date theTo = getConfig().getTo();
		return (theFrom == null || !aDate.before(theFrom)) && (theTo == null || !aDate.after(theTo));
	}

	private Partition newPartition(Partition aParent, Date aDate, Object anObject) {
		Partition thePartition = new Partition(aParent, aDate, Collections.singletonList(anObject));
		thePartition.put(aParent);
		return thePartition;
	}

}
