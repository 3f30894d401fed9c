// Stand-in for the host framework: keeps the goals of a holder (in its attribute "goals").
package com.cyrarix.risk.base.goals;

import java.util.Date;

import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemHolderDelegator;

public class GoalHolderDelegator extends RiskItemHolderDelegator<Goal> {

	/** The model type of new goals. */
	public static final String TYPE = "riskItem.goal";

	/**
	 * Creates a delegator for the goals of the given holder.
	 */
	public GoalHolderDelegator(RiskItemHolder aHolder) {
		super(aHolder, "goals", Goal.class);
	}

	/**
	 * Creates a new goal of the given name planned for the given date and adds it to the holder.
	 */
	public Goal createGoal(Date aDate, String aName) {
		Goal theGoal = createItem(TYPE, TLGoal.class, aName);
		theGoal.setValue(TLGoal.ATTRIBUTE_DATE_PLANNED, aDate);
		return theGoal;
	}

}
