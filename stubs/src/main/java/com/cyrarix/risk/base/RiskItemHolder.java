// Stand-in for the host framework: an object that holds risk items.
package com.cyrarix.risk.base;

import java.util.Set;

import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.risk.base.version.RiskItemVersionHolder;

public interface RiskItemHolder extends Wrapper {

	/**
	 * The version holder that holds the risk items of this holder, may be this holder itself.
	 */
	RiskItemVersionHolder getRiskItemVersionHolder();

	/**
	 * All risk items of the given type (e.g. "Risk", "Activity") this holder holds; the items of
	 * every type for <code>null</code>.
	 */
	<T extends RiskItem> Set<T> getAllRiskItems(String aType);

	/**
	 * Moves the given item from this holder to the given one.
	 * 
	 * @return Whether the item was moved.
	 */
	boolean moveRiskItem(RiskItem anItem, RiskItemHolder aTarget);

}
