// Stand-in for the host framework: an object to which KPIs are assigned as goals.
package com.cyrarix.risk.base.statusreport;

import java.util.Collection;
import java.util.List;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.kpi.AbstractKPIndicator;

public interface AssignedGoalHolder extends Wrapper {

	/**
	 * The KPIs assigned to this holder.
	 */
	Collection<? extends AbstractKPIndicator> getKPIs();

	/**
	 * The goals of this holder, as a new list.
	 */
	List<? extends AssignedGoal> getAssignedGoals();

	/**
	 * The goals of this holder for the given KPI.
	 */
	List<AssignedGoal> getAssignedGoals(AbstractKPIndicator aKPI);

	/**
	 * Assigns the given KPI to this holder as a new goal.
	 */
	AssignedGoal addAssignedGoalFor(AbstractKPIndicator aKPI);

	/**
	 * Removes (deletes) the given goal of this holder.
	 */
	void removeAssignedGoal(AssignedGoal aGoal);

	/**
	 * The goal of this holder that matches the given goal (of this or another holder),
	 * <code>null</code> if there is none.
	 */
	AssignedGoal findMatchingGoal(AssignedGoal aGoal);

}
