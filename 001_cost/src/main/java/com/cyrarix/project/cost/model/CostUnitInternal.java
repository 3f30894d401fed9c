/*
 * A cost unit tied to an organisation unit and a responsible, which can also report whether a
 * storage holds values for it.
 */
package com.cyrarix.project.cost.model;

public interface CostUnitInternal 
    extends CostUnitAll, CostUnitInternalConstants, CostUnitMethods
{

    /**
     * 
     * @see #ATTRIBUTE_ORG_UNIT
     */
    Object getOrgUnit();

    /**
     * 
     * @see #ATTRIBUTE_RESPONSIBLE
     */
    Object getResponsible();

    /**
     * 
     * @see #ATTRIBUTE_RESPONSIBLE
     */
    void setResponsible(Object responsible);
	
}
