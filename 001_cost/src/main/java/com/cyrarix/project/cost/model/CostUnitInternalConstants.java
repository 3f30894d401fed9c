package com.cyrarix.project.cost.model;

/**
 * CostUnit.internal generate constants.
 *
 */
public interface CostUnitInternalConstants
    extends CostUnitAllConstants
{
	
	/** the cost unit internal cost unit meta element */
	public static final String ME_COST_UNIT_INTERNAL = "CostUnit.internal";
	
	/** the organisation unit attribute name */
	public static final String ATTRIBUTE_ORG_UNIT = "orgUnit";
	
	/** the responsible attribute name */
	public static final String ATTRIBUTE_RESPONSIBLE = "responsible";
}
