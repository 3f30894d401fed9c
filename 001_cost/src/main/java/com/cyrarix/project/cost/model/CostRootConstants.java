package com.cyrarix.project.cost.model;

/**
 * Constants for meta-element {@link #ME_COST_ROOT}
 */
public interface CostRootConstants extends CostTypeAllConstants {

	/** Name of the cost structure root element */
	public static final String ME_COST_ROOT = "CostType.root";

}
