// Stand-in for the host framework: keeps the activities of a holder (in its attribute "activities").
package com.cyrarix.risk.base.activities;

import java.util.Date;

import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemHolderDelegator;

public class ActivityHolderDelegator extends RiskItemHolderDelegator<Activity> {

	/** The model type of new activities. */
	public static final String TYPE = "riskItem.activity";

	/**
	 * Creates a delegator for the activities of the given holder.
	 */
	public ActivityHolderDelegator(RiskItemHolder aHolder) {
		super(aHolder, "activities", Activity.class);
	}

	/**
	 * Creates a new activity of the given name planned for the given date and adds it to the
	 * holder.
	 */
	public Activity createActivity(Date aDate, String aName) {
		Activity theActivity = createItem(TYPE, TLActivity.class, aName);
		theActivity.setValue(TLActivity.ATTRIBUTE_DATE_PLANNED, aDate);
		return theActivity;
	}

}
