// Stand-in for the host framework: a goal of risk management; it holds the activities that reach it.
package com.cyrarix.risk.base.goals;

import java.util.Date;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.ActivityHolder;

public interface Goal extends RiskItem, ActivityHolder {

	/**
	 * The date the goal is planned to be reached, may be <code>null</code>.
	 */
	Date getPlannedDate();

}
