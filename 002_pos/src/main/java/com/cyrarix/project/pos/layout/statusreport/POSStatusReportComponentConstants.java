package com.cyrarix.project.pos.layout.statusreport;

/**
 * Collection of column keys used in {@link POSStatusReportComponent}s.
 * 
 */
public interface POSStatusReportComponentConstants {

	/** value expected of the deadlines */
	public static final String EARNED_VALUE_EXPECTED = "earnedValueExpected";

	/** value worked off for the deadlines */
	public static final String EARNED_VALUE_ACTUAL = "earnedValue";
	
	/**
	 * The expected progress in percent.
	 */
	public static final String PROGRESS_EXPECTED = "progressExpected";
	
	/**
	 * The actual progress in percent.
	 */
	public static final String PROGRESS_ACTUAL = "progressActual";

	/** The planned budget */
	public static final String BUDGET_PLAN = "budgetPlan";

	/** The costs for the project from the planning month up to today */
	public static final String BUDGET_ACTUAL = "budgetActual";

	/** The budget available for project */
	public static final String BUDGET_REST = "budgetRest";

	/** The expected budget */
	public static final String BUDGET_EXPECTED = "budgetExpected";

	/** Budget or costs deviation for plan month */
	public static final String BUDGET_DEVIATION = "budgetDeviation";

	/** Budget or costs deviation in percent */
	public static final String BUDGET_DEVIATION_PERCENT = "budgetDeviationPercent";

	/** schedule performance index */
	public static final String SPI = "spi";

	/** cost performance index */
	public static final String CPI = "cpi";

	/** Values for plan */
	public static final String PLAN = "plan";

	/** Values for plan deviation */
	public static final String PLAN_DEVIATION = "planDeviation";

	/** Values for plan deviation in percent */
	public static final String PLAN_DEVIATION_PERCENT = "planDeviationPercent";

	/** Time deviation */
	public static final String TIME_DEVIATION = "timeDeviation";

	/** The internal budget planned */
	public final static String BUDGET_PLAN_INTERNAL = "budgetPlanInternal";

	/** The external budget planned */
	public final static String BUDGET_PLAN_EXTERNAL = "budgetPlanExternal";

	/** The (planned) budget */
	public static final String BUDGET_PLAN_SUM = "plannedCost";

	/** The internal budget planned up to the report date */
	public final static String BUDGET_PLAN_DATE_INTERNAL = "budgetPlanToDateInternal";

	/** The external budget planned up to the report date */
	public final static String BUDGET_PLAN_DATE_EXTERNAL = "budgetPlanToDateExternal";

	/** The (planned) budget up to the report date */
	public static final String BUDGET_PLAN_DATE_SUM = "budgetPlanToDateSum";

	/** The internal budget actually consumed */
	public final static String BUDGET_ACTUAL_INTERNAL = "budgetActualInternal";

	/** The external budget actually consumed */
	public final static String BUDGET_ACTUAL_EXTERNAL = "budgetActualExternal";

	/** The (actual) budget consumed so far */
	public static final String BUDGET_ACTUAL_SUM = "actualCost";

	/** The internal budget expected to be consumed */
	public final static String BUDGET_FORECAST_INTERNAL = "budgetForecastInternal";

	/** The external budget expected to be consumed */
	public final static String BUDGET_FORECAST_EXTERNAL = "budgetForecastExternal";

	/** The (forecast) budget consumed over the runtime of the project */
	public static final String BUDGET_FORECAST_SUM = "budgetForecast";

	/** The number of risks */
	public static final String RISK_TOTAL = "riskTotal";

	/** The highest risk */
	public static final String RISK_TOP = "riskTop";

	/** The highest risk status key */
	public static final String RISK_TOP_STATUS = "riskTopStatus";

	/** The highest risk probability key */
	public static final String RISK_TOP_PROBABILITY = "riskTopProbability";

	/** The highest risk impact key */
	public static final String RISK_TOP_IMPACT = "riskTopImpact";

	/** The highest risk index */
	public static final String RISK_TOP_INDEX = "riskTopIndex";

	/** The risk category index */
	public static final String RISK_CATEGORY_INDEX = "riskCategoryIndex";

	/** The risk style */
	public static final String RISK_TOP_CLASS = "riskTopClass";

	/** the reports related to the report */
	public static final String SUB_REPORTS = "subReports";

	/** the currency format for exported NumberCells in excel */
	public static final String CURRENCY_FORMAT_EUR = "EUR";

	/** the currency format for exported NumberCells in excel */
	public static final String CURRENCY_FORMAT_TEUR = "TEUR";

}
