package com.cyrarix.project.stem.kpi;

import com.cyrarix.risk.base.kpi.AssignedGoalValueAccessor;
import com.cyrarix.risk.base.kpi.AssignedGoalValueType;
import com.cyrarix.risk.base.statusreport.AssignedGoal;

import java.util.List;

/**
 * Same as base but uses all goals of the holder except the calling assignment.
 */
public class AggregatedAllGoalsBeaconsAssignedGoalValue extends AggregatedBeaconAssignedGoalValue {

	/**
	 * Create a new {@link AggregatedAllGoalsBeaconsAssignedGoalValue}.
	 * 
	 * @param aType
	 *            the type this instance handles.
	 * @param anAccessor
	 *            the calling accessor.
	 * @param aConfiguration
	 *            the configuration of this instance.
	 */
	public AggregatedAllGoalsBeaconsAssignedGoalValue(AssignedGoalValueType aType,
			AssignedGoalValueAccessor anAccessor, String aConfiguration) {
		super(aType, anAccessor, aConfiguration);
	}

	@Override
	protected List<? extends AssignedGoal> getRelevantGoals(AssignedGoal aGoal) {
		// Removes the calling goal from the list returned by the holder; if that list is the
		// holder's own storage rather than a copy, the holder is changed as well.
		List<? extends AssignedGoal> theGoals = aGoal.getHolder().getAssignedGoals();
		theGoals.remove(aGoal);
		return theGoals;
	}

}
