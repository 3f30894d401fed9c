package com.cyrarix.project.pos.reporting.riskanalysis;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Constants for I18N.
 * 
 */
@SuppressWarnings("javadoc")
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Label key of the risk state filter used by the tagged filter configuration.
	 */
	public static ResKey STATE = legacyKey("model.RiskItems.riskItem.risk.state");
	
	static {
		// Don't change this call. Line only uses for static initialization.
		initConstants(I18NConstants.class);
	}

}
