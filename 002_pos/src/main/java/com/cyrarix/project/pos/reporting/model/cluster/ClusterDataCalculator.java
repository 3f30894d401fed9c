package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.basic.DebugHelper;
import com.cyrarix.basic.Logger;
import com.cyrarix.element.core.TLElementVisitor;
import com.cyrarix.element.core.TraversalFactory;
import com.cyrarix.element.structured.StructuredElement;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.project.stem.project.AbstractProjectElement;
import com.cyrarix.project.stem.statusReport.StatusReport;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;
import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.statusreport.AssignedGoal;
import com.cyrarix.risk.base.statusreport.AssignedGoalContext;

import java.util.Collection;
import java.util.Collections;

/**
 * This class calculates clustered data for goals.
 * 
 */
public class ClusterDataCalculator {

	/**
	 * Static instance of the {@link ClusterDataCalculator}.
	 */
	public static final ClusterDataCalculator INSTANCE = new ClusterDataCalculator();

	/**
	 * Shared by all calls on the singleton, so the collector must not keep per-call state.
	 */
	private ClusterDataCollector collector;

	/**
	 * Creates an {@link ClusterDataCalculator}.
	 */
	protected ClusterDataCalculator() {
		collector = new ClusterDataCollector();
	}

	/**
	 * Get the clustered data as {@link RiskItemClusterMap}.
	 *
	 * @param aReport
	 *        The status report the matrix is build on
	 * @param someGoals
	 *        the goals to build relations for
	 *
	 * @return the completely aggregated map.
	 */
	public RiskItemClusterMap getCluster(StatusReport aReport, Collection<AssignedGoal> someGoals) {
		long theStart = System.currentTimeMillis();

		// Collecting must come first: the calculation reads only the raw data gathered here.
		CollectingCluster theCluster = collector.getCluster(aReport, someGoals);

		long theMiddle = System.currentTimeMillis();
		ResultCluster theResult = calculate(aReport, theCluster);

		// The result is closed before it is returned to the caller.
		theResult.close();
		long theEnd = System.currentTimeMillis();
		// Only runs longer than five seconds are logged, split into collecting and calculating
		// time.
		if ((theEnd - theStart) > 5000) {
			Logger.info("Times for getCluster(): "
							+ DebugHelper.getTime(theEnd - theStart) + " ("
							+ "collecting : " + DebugHelper.getTime(theMiddle - theStart)
							+ ", calculating : " + DebugHelper.getTime(theEnd - theMiddle) + "), "
							+ "report is: " + aReport, this);
		}

		return theResult;
	}

	/**
	 * Visitor that calculates all aggregated values.
	 * 
	 */
	public static class CalculateClusterVisitor implements TLElementVisitor {

		private final CollectingCluster rawData;
		private final ResultCluster resultData;
		private final AssignedGoal statusReportKey;

		/**
		 * Creates a {@link CalculateClusterVisitor}.
		 * 
		 * @param aKey
		 *        The key for the accumulation
		 * @param aCluster
		 *        The already collected data to calculate the aggregated values from
		 * @param aResult
		 *        The map to add the aggregated values to
		 */
		public CalculateClusterVisitor(AssignedGoal aKey, CollectingCluster aCluster, ResultCluster aResult) {
			this.statusReportKey = aKey;
			this.rawData = aCluster;
			this.resultData = aResult;
			// The returned list is not stored; the line has no effect beyond calling getKPI.
			Collections.singletonList(aKey.getKPI());
		}

		/**
		 * @see com.cyrarix.element.core.TLElementVisitor#onVisit(com.cyrarix.element.structured.StructuredElement,
		 *      int)
		 */
		@Override
		public boolean onVisit(StructuredElement anElement, int aDepth) {
			AbstractProjectElement theElement = (AbstractProjectElement) anElement;
			// The element's own goal matching the start key is used, so each level looks up its
			// own entry.
			AssignedGoal theKey = theElement.findMatchingGoal(statusReportKey);
			NodeCluster theCluster;
			// Elements with collected data use it; inner nodes without data are still aggregated
			// from their children; leaves without data are skipped.
			if (rawData.hasEntry(theKey)) {
				theCluster = rawData.getCluster(theKey);
			} else if (theElement.hasChildren()) {
				// calculate aggregated cluster data
				theCluster = null;
			} else {
				return true;
			}
			// A null cluster is not a FinishedNodeCluster, so aggregation-only nodes go through
			// addNodeCluster.
			if (theCluster instanceof FinishedNodeCluster) {
				addFinishedNodeCluster(theKey, (FinishedNodeCluster) theCluster);
			} else {
				addNodeCluster(theKey, theCluster);
			}
			return true;
		}

		/**
		 * Add the given node cluster to the result map and add all aggregated values for the
		 * goal-node link.
		 * 
		 * @param aGoal
		 *        The goal-node link
		 * @param aCluster
		 *        The node cluster to add to the map
		 */
		protected void addNodeCluster(AssignedGoal aGoal, NodeCluster aCluster) {
			CalculatedNodeCluster theCluster = new CalculatedNodeCluster(aGoal);

			// Calculate aggregated values for the current goal-node link
			AbstractProjectElement theElement = (AbstractProjectElement) aGoal.getHolder();
			// get own value
			if (aCluster != null) {
				// A node without its own data contributes nothing of its own and only sums its
				// children.
				updateCluster(aGoal, aGoal, aCluster, theCluster);
			}
			// aggregate values of children
			for (Object theChild : theElement.getChildren(null)) {
				AssignedGoal theKey = ((AbstractProjectElement) theChild).findMatchingGoal(aGoal);
				if (resultData.hasEntry(theKey)) {
					updateCluster(aGoal, theKey, resultData.getCluster(theKey), theCluster);
				}
			}

			// extend cluster by the given status report data (do not extend the aggregation
			// values)
			if (aCluster != null) {
				// Extending runs after the children are summed, because the past, current and
				// forecast values are built from those sums.
				StatusReport theReport = aCluster.getReport();
				StatusReport theRefReport = ClusterUtil.getReferenceReport(theReport);
				extendCluster(aGoal, theReport, theRefReport, theCluster);
			}
			resultData.addNodeCluster(aGoal, theCluster);
		}

		/**
		 * Add the given finished node cluster to the result map and add all aggregated values for
		 * the goal-node link.
		 * 
		 * @param aGoal
		 *        The goal-node link
		 * @param aCluster
		 *        The finished node cluster to add to the map
		 */
		protected void addFinishedNodeCluster(AssignedGoal aGoal, FinishedNodeCluster aCluster) {
			CalculatedNodeCluster theCluster = new CalculatedNodeCluster(aGoal);
			// get own value
			updateCluster(aGoal, aGoal, aCluster, theCluster);
			// overwrite values with values of the finished cluster (without extending)
			theCluster.setPastValue(aGoal, aCluster.getPastValue(aGoal).doubleValue());
			theCluster.setCurrValue(aGoal, aCluster.getCurrentValue(aGoal).doubleValue());
			theCluster.setForeValue(aGoal, aCluster.getForecastValue(aGoal).doubleValue());
			theCluster.setGoalValue(aGoal, aCluster.getGoalValue(aGoal).doubleValue());

			resultData.addNodeCluster(aGoal, theCluster);
		}

		/**
		 * Extend the given node cluster by the given status report values.
		 * 
		 * @param aGoal
		 *        The goal-node link to use
		 * @param aReport
		 *        The current status report
		 * @param aRefReport
		 *        The reference status report
		 * @param aCluster
		 *        The node cluster to extend
		 */
		protected static void extendCluster(AssignedGoal aGoal, StatusReport aReport, StatusReport aRefReport,
				CalculatedNodeCluster aCluster) {
			Wrapper theOwner = aReport.getOwner();
			AssignedGoalValueAccessor accessor = aGoal.getAccessor((AssignedGoalContext) theOwner);
			Amount quantitativeValue =
				(Amount) accessor.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_PREVIOUS_ACTUAL_VALUE).getValue();
			// A missing previous actual value counts as zero, so the past value becomes 0.0.
			Number theStart = quantitativeValue == null ? 0.0d : quantitativeValue.getValue();
			Amount quantitativeTarget =
				(Amount) accessor.getAssignedGoalValue(AssignedGoalValueAccessor.VALUE_CURRENT_TARGET_VALUE).getValue();
			// A missing current target also counts as zero.
			Number theGoal = quantitativeTarget == null ? 0.0d : quantitativeTarget.getValue();

			double thePresent = theStart.doubleValue();
			aCluster.setPastValue(aGoal, thePresent);
			aCluster.setGoalValue(aGoal, theGoal.doubleValue());
			// Current value is the past value plus past positive and past negative deltas, e.g.
			// 100 + 20 + (-5) = 115.
			thePresent = StatusReportDataProvider.addNumber(thePresent, aCluster.getPastPositiveValue(aGoal));
			thePresent = StatusReportDataProvider.addNumber(thePresent, aCluster.getPastNegativeValue(aGoal));
			aCluster.setCurrValue(aGoal, thePresent);

			double theForecast = thePresent;
			// Forecast is the current value plus current positive and negative deltas, e.g. 115 +
			// 10 + (-30) = 95.
			theForecast = StatusReportDataProvider.addNumber(theForecast, aCluster.getCurrentPositiveValue(aGoal));
			theForecast = StatusReportDataProvider.addNumber(theForecast, aCluster.getCurrentNegativeValue(aGoal));
			aCluster.setForeValue(aGoal, theForecast);

		}

		/**
		 * Update the (aggregation) values of aCluster by the raw values of the someRawData
		 * instance.
		 * 
		 * <p>
		 * This may be: a) Update the aggregation values for the own value (For this the two keys
		 * must be the same) or b) Update the aggregation values for the values of children
		 * </p>
		 * 
		 * @param aClusterKey
		 *        The goal-node link of the node (or child node) to calculate aggregation values for
		 * @param aRawKey
		 *        The goal-node link used to get the raw data for all values
		 * @param someRawData
		 *        The {@link NodeCluster} holding the raw data
		 * @param aCluster
		 *        The {@link NodeCluster} to update
		 */
		protected static void updateCluster(AssignedGoal aClusterKey, AssignedGoal aRawKey,
				NodeCluster someRawData, CalculatedNodeCluster aCluster) {
			// Guards against adding a cluster into itself, which would double its own values.
			if (aCluster != someRawData) {
				aCluster.addPastNegativeValue(aClusterKey, someRawData.getPastNegativeValue(aRawKey).doubleValue());
				aCluster.addPastPositiveValue(aClusterKey, someRawData.getPastPositiveValue(aRawKey).doubleValue());
				aCluster.addCurrNegativeValue(aClusterKey, someRawData.getCurrentNegativeValue(aRawKey).doubleValue());
				aCluster.addCurrPositiveValue(aClusterKey, someRawData.getCurrentPositiveValue(aRawKey).doubleValue());
				aCluster.addForeNegativeValue(aClusterKey, someRawData.getForecastNegativeValue(aRawKey).doubleValue());
				aCluster.addForePositiveValue(aClusterKey, someRawData.getForecastPositiveValue(aRawKey).doubleValue());

				// Items of a plain finished cluster are not passed up; only top-level finished
				// clusters and unfinished clusters add their items, while the numeric deltas are
				// always summed.
				if ((someRawData instanceof TopLevelFinishedNodeCluster) || (!(someRawData instanceof FinishedNodeCluster))) {
					aCluster.addPastNegativeItems(someRawData.getPastNegativeItems(aRawKey));
					aCluster.addPastPositiveItems(someRawData.getPastPositiveItems(aRawKey));
					aCluster.addCurrNegativeItems(someRawData.getCurrentNegativeItems(aRawKey));
					aCluster.addCurrPositiveItems(someRawData.getCurrentPositiveItems(aRawKey));
					aCluster.addForeNegativeItems(someRawData.getForecastNegativeItems(aRawKey));
					aCluster.addForePositiveItems(someRawData.getForecastPositiveItems(aRawKey));
				}
			}
		}
	}

	/**
	 * Calculate and aggregate the data of the given {@link CollectingCluster}.
	 * 
	 * @param aReport
	 *        The current status report displayed in the matrix
	 * @param aCluster
	 *        {@link CollectingCluster} to get data out of
	 * @return The resulting map containing goal-node links and calculated values
	 */
	protected ResultCluster calculate(StatusReport aReport, CollectingCluster aCluster) {
		ResultCluster theResult = new ResultCluster();

		// Each collected goal key starts its own traversal from its holder element.
		for (AssignedGoal theKey : aCluster.getKeys()) {
			AbstractKPIndicator theKPI = theKey.getKPI();
			AbstractProjectElement theStartElem = (AbstractProjectElement) theKey.getHolder();
			theResult.addKPIMapping(theKPI, theStartElem);

			addClusters(theStartElem, aReport, theKey, aCluster, theResult);
		}
		return theResult;
	}

	/**
	 * Calculate and aggregate the data for the given {@link AbstractProjectElement} and all
	 * sub-elements of the element.
	 * 
	 * @param anElement
	 *        The element to begin the calculation below
	 * @param aReport
	 *        The current status report displayed in the matrix
	 * @param aKey
	 *        The goal-node link to calculate aggregated values for
	 * @param aCluster
	 *        The already collected data for {@link NodeCluster}
	 * @param aResult
	 *        The {@link ResultCluster} the aggregated data is set to
	 */
	protected void addClusters(AbstractProjectElement anElement, StatusReport aReport,
			AssignedGoal aKey, CollectingCluster aCluster, ResultCluster aResult) {

		TLElementVisitor theVisitor = new CalculateClusterVisitor(aKey, aCluster, aResult);
		// The traversal covers the start element and its sub-elements; the visitor relies on
		// children being visited before their parent.
		TraversalFactory.traverse(anElement, theVisitor, 1);
	}

}
