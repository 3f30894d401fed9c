/*
 * Unit strings for KPI values: plain units, ratio units built from them with a slash, and a
 * percent sign.
 */
package com.cyrarix.project.stem.finalReport.kpi;

public interface FinalReportKPIUnits {

	public static final String UNIT_TEUR = "TEUR";
	
	public static final String UNIT_FP = "FP"; 
	
	public static final String UNIT_MON = "mon";
	
	public static final String UNIT_PM = "PM";
	
	public static final String UNIT_TEUR_FP = "TEUR/FP";
	
	public static final String UNIT_FP_MON = "FP/mon";
	
	public static final String UNIT_FP_PM = "FP/PM";
	
	public static final String UNIT_PERCENT = "%";
}
