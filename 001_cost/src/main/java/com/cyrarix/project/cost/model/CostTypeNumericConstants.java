package com.cyrarix.project.cost.model;

/**
 * CostType.numeric generated constants.
 *
 */
public interface CostTypeNumericConstants
    extends CostTypeBaseConstants
{
	
	/** the cost type numeric cost type meta element */
	public static final String ME_COST_TYPE_NUMERIC = "CostType.numeric";
}
