/*
 * Declares read access to aggregated status report figures per assigned goal, split into the three
 * time slices past, current and forecast. Each slice offers a total, its negative and positive
 * parts, and the StatusReportValue entries behind those parts. A goal value and an all-zero test
 * complete the set.
 */
package com.cyrarix.project.pos.reporting.model.cluster;

import com.cyrarix.project.stem.statusReport.StatusReportValue;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.Collection;

/**
 * Interface for the status report item map
 * 
 */
public interface RiskItemClusterMap {

	public Number getPastValue(AssignedGoal aKey);	
	
	public Number getPastNegativeValue(AssignedGoal aKey);
	
	public Number getPastPositiveValue(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getPastNegativeItems(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getPastPositiveItems(AssignedGoal aKey);
	
	public Number getCurrentValue(AssignedGoal aKey);	
	
	public Number getCurrentNegativeValue(AssignedGoal aKey);
	
	public Number getCurrentPositiveValue(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getCurrentNegativeItems(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getCurrentPositiveItems(AssignedGoal aKey);
	
	public Number getForecastValue(AssignedGoal aKey);	
	
	public Number getForecastNegativeValue(AssignedGoal aKey);
	
	public Number getForecastPositiveValue(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getForecastNegativeItems(AssignedGoal aKey);
	
	public Collection<StatusReportValue> getForecastPositiveItems(AssignedGoal aKey);
	
	public Number getGoalValue(AssignedGoal aKey);
	
	/**
	 * The return type is a Boolean object rather than a primitive, so an implementation can answer
	 * null.
	 */
	public Boolean isAllZero(AssignedGoal aKey);
}
