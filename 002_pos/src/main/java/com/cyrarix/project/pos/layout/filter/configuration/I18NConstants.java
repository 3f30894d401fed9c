package com.cyrarix.project.pos.layout.filter.configuration;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Legend of the field set of the risk item filters.
	 */
	public static ResKey LEGEND;

	/**
	 * Label of the risk state filter.
	 */
	public static ResKey STATE = legacyKey("model.RiskItems.riskItem.risk.state");

	static {
		initConstants(I18NConstants.class);
	}
}
