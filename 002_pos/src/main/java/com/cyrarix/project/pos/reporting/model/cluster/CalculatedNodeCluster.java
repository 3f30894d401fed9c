package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.project.stem.statusReport.StatusReportValue;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.Collection;

/**
 * Extension for {@link NodeCluster} that collects the status report values of all aggregated
 * items.
 * 
 */
public class CalculatedNodeCluster extends NodeCluster {

	/**
	 * Create a new CalculatedNodeCluster initialized with the given key.
	 */
	public CalculatedNodeCluster(AssignedGoal aKey) {
		// Starts with no report; this cluster is filled only through the add methods below.
		super(aKey, null);
	}

	/**
	 * Adds the given values to the past negative items.
	 */
	public void addPastNegativeItems(Collection<StatusReportValue> someValues) {
		// Values are appended, so adding the same collection twice counts its items twice.
		pastNegativeItems.addAll(someValues);
	}

	/**
	 * Adds the given values to the past positive items.
	 */
	public void addPastPositiveItems(Collection<StatusReportValue> someValues) {
		pastPositiveItems.addAll(someValues);
	}
	/**
	 * Adds the given values to the current negative items.
	 */
	public void addCurrNegativeItems(Collection<StatusReportValue> someValues) {
		currNegativeItems.addAll(someValues);
	}

	/**
	 * Adds the given values to the current positive items.
	 */
	public void addCurrPositiveItems(Collection<StatusReportValue> someValues) {
		currPositiveItems.addAll(someValues);
	}

	/**
	 * Adds the given values to the forecast negative items.
	 */
	public void addForeNegativeItems(Collection<StatusReportValue> someValues) {
		foreNegativeItems.addAll(someValues);
	}

	/**
	 * Adds the given values to the forecast positive items.
	 */
	public void addForePositiveItems(Collection<StatusReportValue> someValues) {
		forePositiveItems.addAll(someValues);
	}

}
