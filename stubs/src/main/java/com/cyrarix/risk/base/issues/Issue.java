// Stand-in for the host framework: an issue (a problem to solve) of risk management; it holds activities.
package com.cyrarix.risk.base.issues;

import java.util.Date;

import com.cyrarix.risk.base.RiskItem;
import com.cyrarix.risk.base.activities.ActivityHolder;

public interface Issue extends RiskItem, ActivityHolder {

	/**
	 * The priority of the issue (the value of its attribute "priority").
	 */
	Object getPriority();

	/**
	 * The date the issue is planned to be solved, may be <code>null</code>.
	 */
	Date getPlannedDate();

}
