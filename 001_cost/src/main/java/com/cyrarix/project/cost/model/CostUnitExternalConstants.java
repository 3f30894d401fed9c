package com.cyrarix.project.cost.model;

/**
 * CostUnit.external generated constants.
 *
 */
public interface CostUnitExternalConstants
    extends CostUnitAllConstants
{
	
	/** the cost unit external cost unit meta element */
	public static final String ME_COST_UNIT_EXTERNAL = "CostUnit.external";
	
	/** the company attribute name */
	public static final String ATTRIBUTE_COMPANY = "company";
}
