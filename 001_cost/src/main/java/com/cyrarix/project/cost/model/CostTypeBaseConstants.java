package com.cyrarix.project.cost.model;

/**
 * Constants for for meta-element {@link #ME_COST_TYPE_BASE}
 */
public interface CostTypeBaseConstants extends CostTypeAllConstants {

	/** Default meta-element for cost structures */
	public static final String ME_COST_TYPE_BASE = "CostType.base";

	/** Name of unit attribute defining the value unit of the described cost unit */
	public static final String ATTRIBUTE_UNIT = "unit";
	/** Name of the effort value type attribute defining the resource type of the described cost unit */
	public static final String ATTRIBUTE_EFFORT_TYPE = "effortType";
	/** Name of the cost category attribute defining the money type of the described cost unit */
	public static final String ATTRIBUTE_COST_CATEGORY = "costCategory";
	/** Name of the default attribute wether the cost type should be added by default */
	public static final String ATTRIBUTE_DEFAULT = "default";
	/** Name of the development attribute wether the cost type should be used for development */
	public static final String ATTRIBUTE_DEVELOPMENT = "development";
	/** Name of the prototype attribute wether the cost type should be usabel for prototypes */
	public static final String ATTRIBUTE_PROTOTYPE = "prototype";

}
