package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.StringServices;
import com.cyrarix.basic.col.MapBuilder;
import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.layout.form.model.FormContext;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.reporting.flex.chart.config.ChartConfig;
import com.cyrarix.reporting.report.control.producer.ChartProducer;
import com.cyrarix.risk.base.kpi.AssignedGoalValue;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.BeaconSupport;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.layout.report.chart.ChartConfigFactory;
import com.cyrarix.risk.layout.report.chart.ChartProducerFactory;

import java.util.Map;

/**
 * Interface for classes that need to add fields in a {@link StatusReportComponent}. Instances
 * are provided by {@link StatusReportDetailManagerService}.
 * 
 */
public interface StatusReportDetailManager {

    /** Property key for {@link AssignedGoalValue}. See {@link BeaconSupport}. */
	public static final TypedAnnotatable.Property<AssignedGoalValue<?>> PROP_ASSIGNED_GOAL_VALUE =
		BeaconSupport.PROP_ASSIGNED_GOAL_VALUE;

	/**
	 * Interface for configuration of {@link StatusReportDetailManager}.
	 */
	public interface DetailManagerConfig extends PolymorphicConfiguration<StatusReportDetailManager> {
		// no properties
	}

    /**
     * Add necessary fields to the given formContext for the report.
     * 
     * @param aComp
     *        The component that holds the formContext.
     * @param aReport
     *        The report to read data for.
     * @param aContext
     *        formContext to add fields.
     */
    public void addFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext);

    /** 
     * Save data from field.
     * 
     * @param aComp
     *        The component that holds the formContext.
     * @param aReport
     *        The report to save data for.
     * @param aContext
     *        formContext to save data from.
     * @return true if something was stored
     */
    public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext);

	/**
	 * Called after a new report was created.
	 * 
	 * @param anOldReport
	 *        The old report, is null if there was no former report.
	 * @param aNewReport
	 *        The new report.
	 * @return false if something was changed, true otherwise.
	 */
	boolean postCreateReport(StatusReport anOldReport, StatusReport aNewReport);

	/**
	 * Prepares the given report for being finalized.
	 * 
	 * @param aReport
	 *        The report to prepare.
	 * @return false if something was changed, true otherwise.
	 */
	public boolean finalizeReport(StatusReport aReport);

	/**
	 * @param aReport
	 *        report to prepare for deletion
	 * @return false if deletion is aborted
	 */
	boolean deleteReport(StatusReport aReport);

    /**
     * Abstract base implementation of {@link StatusReportDetailManager} with default results for
     * all methods except {@link #addFields(StatusReportComponent, StatusReport, FormContext)}.
     */
    public abstract class AbstractStatusReportDetailManager implements StatusReportDetailManager {

        /**
         * Default for managers that keep no editable fields: returning false reports that nothing
         * was stored.
         */
        @Override
        public boolean saveFields(StatusReportComponent aComp, StatusReport aReport, FormContext aContext) {
            return false;
        }

        @Override
		public boolean postCreateReport(StatusReport anOldReport, StatusReport aNewReport) {
			// Returns true, which under the interface contract means nothing was changed for the
			// new report.
			return true;
		}

		@Override
		public boolean finalizeReport(StatusReport aReport) {
			// Returns true, meaning finalizing made no change to the report.
			return true;
		}

		@Override
		public boolean deleteReport(StatusReport aReport) {
			// Returns true, so the default never aborts a deletion.
			return true;
		}

        /**
		 * Creates a {@link ChartConfig} described by the given
		 * {@link AssignedGoal#getChartProviderName()}.
		 * 
		 * @param aGoal
		 *        The {@link AssignedGoal} the {@link ChartConfig} is created for.
		 * @param aReport
		 *        The {@link StatusReport} the {@link ChartConfig} is created for.
		 * @return A new instance of {@link ChartConfig}, or null if the goal has no chart provider
		 *         name.
		 * 
		 * @see ChartConfigFactory#getChartConfig(String, Map)
		 */
        public static ChartConfig createChartConfig(final AssignedGoal aGoal, final StatusReport aReport) {
            // A null or empty provider name means the goal has no chart, and the method returns
            // null instead of calling the factory.
            String theName = aGoal.getChartProviderName();
            if (!StringServices.isEmpty(theName)) {
				// The factory receives the goal and report under the keys "goal" and "report";
				// chart providers that read these keys depend on the spelling.
				Map<String, Object> theInfos =
					new MapBuilder()
						.put("goal", aGoal)
						.put("report", aReport)
						.toMap();
                return ChartConfigFactory.getChartConfig(theName, theInfos);
            }
            return null;
        }

		/**
		 * Creates a {@link ChartProducer} described by the given {@link AssignedGoal}.
		 * 
		 * @param aGoal
		 *        The {@link AssignedGoal} the {@link ChartProducer} is created for.
		 * @param aReport
		 *        The {@link StatusReport} the {@link ChartProducer} is created for.
		 * @return A new instance of {@link ChartProducer}, or null if the goal has no chart
		 *         provider name.
		 * 
		 * @see ChartProducerFactory#getChartProducer(String, Map)
		 */
		protected static ChartProducer createChartProducer(final AssignedGoal aGoal, final StatusReport aReport) {
			// Same null or empty check as in createChartConfig, so both factories see the same
			// rule for goals without a chart.
			String theName = aGoal.getChartProviderName();
			if (!StringServices.isEmpty(theName)) {
				// The keys "goal" and "report" match those used for chart configs, so one provider
				// can serve both factories.
				Map<String, Object> theInfos =
					new MapBuilder()
						.put("goal", aGoal)
						.put("report", aReport)
						.toMap();
				return ChartProducerFactory.getChartProducer(theName, theInfos);
			}
			return null;
		}

		/**
		 * The accessor's goal context must be a StatusReport; any other context fails the cast
		 * with a ClassCastException.
		 */
		public static ChartProducer createChartProducer(AssignedGoalValueAccessor anAccessor) {
			AssignedGoal theGoal = anAccessor.getAssignedGoal();
			StatusReport theReport = (StatusReport) anAccessor.getAssignedGoalContext();
			return createChartProducer(theGoal, theReport);
		}

        /**
         * Same cast rule as the producer variant: the goal context has to be a StatusReport.
         */
        public static ChartConfig createChartConfig(AssignedGoalValueAccessor anAccessor) {
            AssignedGoal theGoal = anAccessor.getAssignedGoal();
            StatusReport theReport = (StatusReport) anAccessor.getAssignedGoalContext();
            return createChartConfig(theGoal, theReport);
        }
    }

}
