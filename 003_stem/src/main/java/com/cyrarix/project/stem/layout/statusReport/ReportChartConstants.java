package com.cyrarix.project.stem.layout.statusReport;

/**
 * Constants for beacon charts.
 */
public interface ReportChartConstants {

	/** Constant for the parameter of the report to be visualized. */
	String PARAMETER_REPORT = "report";
	
	/** Constant for the parameter of the report goal to be visualized.  */
	String PARAMETER_GOAL   = "goal";

}
