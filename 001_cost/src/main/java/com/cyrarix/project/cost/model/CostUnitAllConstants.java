package com.cyrarix.project.cost.model;

/**
 * CostUnitAll generated constants.
 *
 */
public interface CostUnitAllConstants
{
	
	/** the cost unit all cost unit meta element */
	public static final String ME_COST_UNIT_ALL = "CostUnit.all";
	
	/** the name attribute name */
	public static final String ATTRIBUTE_NAME = "name";

	/** the hour rate attribute name */
	public static final String ATTRIBUTE_HOURLY_RATE = "hourlyRate";
	
	/** the cost unit type attribute name */
	public static final String ATTRIBUTE_UNIT_TYPE = "unitType";

    /** the relevant cost types attribute name */
    public static final String ATTRIBUTE_COST_TYPES = "costTypes";
}
