// Stand-in for the host framework: accepts the assigned goals whose KPI a given filter accepts.
package com.cyrarix.risk.base.kpi;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

public class AssignedGoalKPIFilter<T extends AssignedGoal> implements Filter<T> {

	private final Filter<Object> _kpiFilter;

	/**
	 * Creates a filter that applies the given filter to the KPI of each goal.
	 */
	@SuppressWarnings("unchecked")
	public AssignedGoalKPIFilter(Filter<?> aKPIFilter) {
		_kpiFilter = (Filter<Object>) aKPIFilter;
	}

	@Override
	public boolean accept(T aGoal) {
		return aGoal != null && _kpiFilter.accept(aGoal.getKPI());
	}

}
