// Stand-in for the host framework: keeps the risks of a holder (in its attribute "risks").
package com.cyrarix.risk.base.risks;

import com.cyrarix.risk.base.AbstractRiskItem;
import com.cyrarix.risk.base.RiskItemHolder;
import com.cyrarix.risk.base.RiskItemHolderDelegator;

public class RiskHolderDelegator extends RiskItemHolderDelegator<Risk> {

	/** The model type of new risks. */
	public static final String TYPE = "riskItem.risk";

	/**
	 * Creates a delegator for the risks of the given holder.
	 */
	public RiskHolderDelegator(RiskItemHolder aHolder) {
		super(aHolder, "risks", Risk.class);
	}

	/**
	 * Creates a new risk of the given name and description and adds it to the holder.
	 */
	public Risk createRisk(String aName, String aDescription) {
		Risk theRisk = createItem(TYPE, TLRisk.class, aName);
		theRisk.setValue(AbstractRiskItem.ATTRIBUTE_DESCRIPTION, aDescription);
		return theRisk;
	}

}
