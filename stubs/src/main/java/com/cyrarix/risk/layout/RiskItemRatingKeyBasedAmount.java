// Stand-in for the host framework: an amount together with the rating key it was computed for.
package com.cyrarix.risk.layout;

import com.cyrarix.knowledge.wrap.currency.Amount;
import com.cyrarix.risk.base.risks.RiskItemRatingKey;

public class RiskItemRatingKeyBasedAmount {

	/** The amount. */
	public final Amount amount;

	/** The rating key the amount belongs to. */
	public final RiskItemRatingKey key;

	/**
	 * Creates the pair of the given amount and key.
	 */
	public RiskItemRatingKeyBasedAmount(Amount anAmount, RiskItemRatingKey aKey) {
		amount = anAmount;
		key = aKey;
	}

	@Override
	public String toString() {
		return "RiskItemRatingKeyBasedAmount(amount: " + amount + ", key: " + key + ")";
	}

}
