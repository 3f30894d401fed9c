package com.cyrarix.project.stem.finalReport.kpi;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalization constants for the final report KPIs.
 */
public class I18NConstants extends I18NConstantsBase {
	
	/**
	 * Legacy prefix: keys are built as "final.report.kpi." followed by the KPI id.
	 */
	public static ResPrefix KPI = legacyPrefix("final.report.kpi.");

	static {
		initConstants(I18NConstants.class);
	}
}
