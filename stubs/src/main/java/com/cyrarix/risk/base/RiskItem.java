// Stand-in for the host framework: an item of risk management (risk, issue, goal, activity) held as a wrapper.
package com.cyrarix.risk.base;

import java.util.Collection;
import java.util.Date;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.list.FastListElement;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public interface RiskItem extends Wrapper {

	/** The key of the state of an opened item. */
	String STATE_OPENED = "riskItem.state.opened";

	/** The key of the state of a closed item. */
	String STATE_CLOSED = "riskItem.state.closed";

	/**
	 * Whether the item is in a final state (it was closed).
	 */
	boolean isFinalState();

	/**
	 * The key of the item's state, e.g. "riskItem.state.activity.behindSchedule".
	 */
	String getStatus();

	/**
	 * The state of the item (a list element whose name is {@link #getStatus()}), may be
	 * <code>null</code>.
	 */
	FastListElement getState();

	/**
	 * The key of the state an opened item of this kind has.
	 */
	String getStateOpened();

	/**
	 * The key of the state a closed item of this kind has.
	 */
	String getStateClosed();

	/**
	 * The date the item was closed, <code>null</code> while it is open.
	 */
	Date getDateClosed();

	/**
	 * The date the values of the item were last calculated, may be <code>null</code>.
	 */
	Date getCalculationDate();

	/**
	 * Whether the item was dismissed.
	 */
	boolean isDismissed();

	/**
	 * Whether the item is scheduled for the calculation of forecast values.
	 */
	boolean isScheduledForCalculation();

	/**
	 * The person responsible for the item, may be <code>null</code>.
	 */
	PersonContact getResponsible();

	/**
	 * The holders that hold this item.
	 */
	Collection<RiskItemHolder> getHolders();

	/**
	 * The version holder the item belongs to, may be <code>null</code>.
	 */
	RiskItemVersionHolder getRiskItemVersionHolder();

}
