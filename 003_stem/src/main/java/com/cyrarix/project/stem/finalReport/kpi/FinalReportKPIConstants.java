/*
 * Names the final report KPIs as string constants: plan and actual values, functional figures,
 * durations, time, cost per unit, delivery time, productivity, SPI, CPI and stability.
 */
package com.cyrarix.project.stem.finalReport.kpi;

public interface FinalReportKPIConstants {
	
	/**
	 * Values are plain strings; where one serves as a KPI id, its label is looked up under the KPI
	 * prefix plus this value.
	 */
	public static final String KPI_PLAN = "planAfterFS";
	
	public static final String KPI_ACTUAL = "actualAfterLaunch";
	
	public static final String KPI_FUNCTIONAL_FS = "functionalFS";
	
	public static final String KPI_FUNCTIONAL_LAUNCH = "functionalLaunch";
	
	public static final String KPI_PLAN_DURATION = "planDuration";
	
	public static final String KPI_ACUTAL_DURATION = "acutalDuration";
	
	public static final String KPI_TIME = "time";
	
	public static final String KPI_COST_PER_UNIT = "costPerUnit";
	
	public static final String KPI_DELIVERY_TIME = "deliveryTime";
	
	public static final String KPI_PRODUCTIVITY = "productivity";
	
	public static final String KPI_SPI = "spi";
	
	public static final String KPI_CPI = "cpi";
	
	public static final String KPI_STABILITY = "stability";

}
