/*
 * A marker type for numeric cost types that joins the base cost-type interface with its constants.
 */
package com.cyrarix.project.cost.model;

public interface CostTypeNumeric 
    extends CostTypeBase, CostTypeNumericConstants
{
	
}
