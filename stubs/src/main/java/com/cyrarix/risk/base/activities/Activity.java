// Stand-in for the host framework: an activity (a measure with planned and forecast dates) of risk management.
package com.cyrarix.risk.base.activities;

import java.util.Date;

import com.cyrarix.risk.base.RiskItem;

public interface Activity extends RiskItem {

	/**
	 * The date the activity is planned to be done, may be <code>null</code>.
	 */
	Date getPlannedDate();

	/**
	 * The date the activity is expected to be done, may be <code>null</code>.
	 */
	Date getForeCastDate();

}
