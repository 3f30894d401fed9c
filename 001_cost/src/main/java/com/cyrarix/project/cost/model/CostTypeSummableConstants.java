package com.cyrarix.project.cost.model;

/**
 * CostType.summable generated constants.
 *
 */
public interface CostTypeSummableConstants
    extends CostTypeBaseConstants
{
	
	/** the cost type summable cost type meta element */
	public static final String ME_COST_TYPE_SUMMABLE = "CostType.summable";
	
	/** the childCostTypes attribute name */
	public static final String ATTRIBUTE_CHILD_COST_TYPES = "childCostTypes";
}
