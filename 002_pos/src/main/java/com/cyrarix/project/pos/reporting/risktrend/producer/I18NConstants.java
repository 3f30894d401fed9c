/*
 * Declares the internationalization resource prefix for the risk trend producer code and registers
 * it when the class loads.
 */
package com.cyrarix.project.pos.reporting.risktrend.producer;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalization constants for this package
 * 
 */
public class I18NConstants extends I18NConstantsBase {

    public static ResPrefix RISK_TREND_ANALYSIS = legacyPrefix("risk.reporting.risk.riskTrendAnalysis.");
	
	static {
		// Static initializers run in textual order, so RISK_TREND_ANALYSIS is already assigned
		// when initConstants processes this class.
		initConstants(I18NConstants.class);
	}
}
