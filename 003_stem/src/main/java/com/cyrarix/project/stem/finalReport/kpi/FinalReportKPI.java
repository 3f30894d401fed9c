/*
 * Describes a final report KPI by id, display name, unit, additional text and an order number used
 * for sorting.
 */
package com.cyrarix.project.stem.finalReport.kpi;

public interface FinalReportKPI extends Comparable {

	public String getId();
	
	public String getName();
	
	public String getUnit();
	
	public String getAdditionalText();
	
	public int getOrderNumber();
}
