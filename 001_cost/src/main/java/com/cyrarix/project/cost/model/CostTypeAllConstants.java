package com.cyrarix.project.cost.model;

/**
 * Constants for for meta-element {@link #ME_COST_TYPE_ALL}
 */
public interface CostTypeAllConstants {
	/** Default meta-element for cost structures */
	public static final String ME_COST_TYPE_ALL = "CostType.all";
	/** Name of the {@link CostTypeAll}  */
	public static final String ATTRIBUTE_NAME = "name";
}
