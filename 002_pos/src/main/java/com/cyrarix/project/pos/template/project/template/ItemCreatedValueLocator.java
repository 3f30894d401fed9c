package com.cyrarix.project.pos.template.project.template;

/**
 * {@link FastListElementValueLocator} for the list of risk activity states.
 */
public class ItemCreatedValueLocator extends FastListElementValueLocator {

	@Override
	protected String getListName() {
		// The name of the list this locator reads its value from.
		return "risk.itemstates.activity";
	}

}
