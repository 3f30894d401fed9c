/*
 * A cost unit variant that also exposes a company.
 */
package com.cyrarix.project.cost.model;

public interface CostUnitExternal 
    extends CostUnitAll, CostUnitExternalConstants
{

	/**
	 * 
	 * @see #ATTRIBUTE_COMPANY
	 */
	Object getCompany();
	
}
