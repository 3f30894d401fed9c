package com.cyrarix.project.cost.model;

/**
 * Constants for for meta-element {@link #ME_COST_TYPE_CALCULATED}
 */
public interface CostTypeCalculatedConstants extends CostTypeBaseConstants {

	/** Default meta-element for cost structures */
	public static final String ME_COST_TYPE_CALCULATED = "CostType.calculated";

	/** Name of the attribute referencing the used cost type */
	public static final String ATTRIBUTE_USED_COST_TYPE = "usedCostType";

	/** Name of the calculation value attribute defining the calculation */
	public static final String ATTRIBUTE_CALCULATION_VALUE = "calculationValue";

}
