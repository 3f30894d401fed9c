// Stand-in for the host framework: an object that holds risks.
package com.cyrarix.risk.base.risks;

import java.util.Collection;

import com.cyrarix.risk.base.RiskItemHolder;

public interface RiskHolder extends RiskItemHolder {

	/**
	 * The risks of this holder.
	 */
	Collection<Risk> getRisks();

}
