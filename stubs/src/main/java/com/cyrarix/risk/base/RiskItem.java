// Stand-in for the host framework: an item of risk management (risk, activity, ...) held as a wrapper.
package com.cyrarix.risk.base;

import java.util.Date;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public interface RiskItem extends Wrapper {

	/**
	 * Whether the item is in a final state (it was closed).
	 */
	boolean isFinalState();

	/**
	 * The key of the item's state, e.g. "riskItem.state.activity.behindSchedule".
	 */
	String getStatus();

	/**
	 * The date the item was closed, <code>null</code> while it is open.
	 */
	Date getDateClosed();

	/**
	 * Whether the item was dismissed.
	 */
	boolean isDismissed();

	/**
	 * Whether the item is scheduled for the calculation of forecast values.
	 */
	boolean isScheduledForCalculation();

	/**
	 * The version holder the item belongs to, may be <code>null</code>.
	 */
	RiskItemVersionHolder getRiskItemVersionHolder();

}
