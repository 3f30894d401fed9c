package com.cyrarix.project.stem.eva;

/**
 * All the basic effort attribute names in one place.
 * 
 */
public interface EffortAttributes {

	/** The IDENT of a plan budget value in a list of efforts. */
	public static final String ATTR_EFFORT_PLAN_BUDGET = "effortPlanBudget";

	/** The IDENT of a plan days value in a list of efforts. */
	public static final String ATTR_EFFORT_PLAN_DAYS = "effortPlanDays";

	/** The IDENT of an ist budget value in a list of efforts. */
	public static final String ATTR_EFFORT_IST_BUDGET = "effortIstBudget";

	/** The IDENT of an ist days value in a list of efforts. */
	public static final String ATTR_EFFORT_IST_DAYS = "effortIstDays";

	/** The IDENT of a rest budget value in a list of efforts. */
	public static final String ATTR_EFFORT_REST_BUDGET = "effortRestBudget";

	/** The IDENT of a rest days value in a list of efforts. */
	public static final String ATTR_EFFORT_REST_DAYS = "effortRestDays";

	/** The IDENT of a summed plan budget value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_PLAN_BUDGET = "sumEffortPlanBudget";

	/** The IDENT of a summed plan days value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_PLAN_DAYS = "sumEffortPlanDays";

	/** The IDENT of a summed ist budget value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_IST_BUDGET = "sumEffortIstBudget";

	/** The IDENT of a summed ist days value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_IST_DAYS = "sumEffortIstDays";

	/** The IDENT of a summed rest budget value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_REST_BUDGET = "sumEffortRestBudget";

	/** The IDENT of a summed rest days value in a list of efforts. */
	public static final String ATTR_EFFORT_SUM_REST_DAYS = "sumEffortRestDays";
	
	/** The IDENT of a type of effort. */
	public static final String ATTR_EFFORT_TYPE = "effortType";

	/** All attributes of efforts. */
	public static final String[] EFFORT_ATTR_NAMES = {
			ATTR_EFFORT_PLAN_BUDGET, 
    		ATTR_EFFORT_PLAN_DAYS,
    		
    		ATTR_EFFORT_IST_BUDGET,
    		ATTR_EFFORT_IST_DAYS,
    		
    		ATTR_EFFORT_REST_BUDGET,
    		ATTR_EFFORT_REST_DAYS, 
    		
    		ATTR_EFFORT_SUM_PLAN_BUDGET,
    		ATTR_EFFORT_SUM_PLAN_DAYS, 
    		
    		ATTR_EFFORT_SUM_IST_BUDGET,
    		ATTR_EFFORT_SUM_IST_DAYS,			ATTR_EFFORT_SUM_REST_BUDGET, 
    		
			ATTR_EFFORT_SUM_REST_DAYS, ATTR_EFFORT_TYPE };

}
