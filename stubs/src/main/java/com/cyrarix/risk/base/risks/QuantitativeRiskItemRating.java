// Stand-in for the host framework: a risk item rating with an amount as value.
package com.cyrarix.risk.base.risks;

import com.cyrarix.knowledge.wrap.currency.Amount;

public interface QuantitativeRiskItemRating extends RiskItemRating {

	/**
	 * The rated amount, <code>null</code> when the rating has no amount.
	 */
	Amount getQuantitativeValue();

}
