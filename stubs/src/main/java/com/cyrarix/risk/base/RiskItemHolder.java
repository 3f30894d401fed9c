// Stand-in for the host framework: an object that holds risk items.
package com.cyrarix.risk.base;

import java.util.List;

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
	List<RiskItem> getAllRiskItems(String aType);

}
