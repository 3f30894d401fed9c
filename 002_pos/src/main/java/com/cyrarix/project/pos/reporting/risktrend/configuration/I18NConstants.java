package com.cyrarix.project.pos.reporting.risktrend.configuration;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Legend of the field set of the risk trend filter.
	 */
	public static ResKey LEGEND;

	static {
		initConstants(I18NConstants.class);
	}
}
