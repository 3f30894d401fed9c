// Stand-in for the host framework: accepts the risk items that are finished (in a final state).
package com.cyrarix.risk.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.risk.base.RiskItem;

public class RiskItemFinishedFilter implements Filter<Object> {

	/** Accepts the finished risk items. */
	public static final RiskItemFinishedFilter INSTANCE = new RiskItemFinishedFilter(true);

	/** Accepts the risk items that are not finished. */
	public static final RiskItemFinishedFilter INSTANCE_NOT_FINISHED = new RiskItemFinishedFilter(false);

	private final boolean _finished;

	/**
	 * Creates a filter accepting the finished items, or those not finished.
	 */
	protected RiskItemFinishedFilter(boolean isFinished) {
		_finished = isFinished;
	}

	@Override
	public boolean accept(Object anObject) {
		return anObject instanceof RiskItem && ((RiskItem) anObject).isFinalState() == _finished;
	}

}
