package com.cyrarix.project.cost.model;

/**
 * Constants for meta-element {@link #ME_COST_AREA}
 */
public interface CostAreaConstants extends CostTypeAllConstants {

	/** Name of the cost area meta-element */
	public static final String ME_COST_AREA = "CostType.area";

}
