/*
 * A wrapper for cost units that exposes name, hourly rate, unit type and the cost types relevant
 * to the unit, each with paired getters and setters. KO_TYPE is the knowledge-object type name
 * that CostUnitInternalImpl.getAllCostUnitInternal queries to load every cost unit before
 * filtering for internal ones.
 */
package com.cyrarix.project.cost.model;

import com.cyrarix.knowledge.wrap.Wrapper;

import java.util.Collection;

public interface CostUnitAll 
    extends Wrapper, CostUnitAllConstants
{
    
    /**
     * Knowledge object type name of cost units.
     */
    String KO_TYPE = "CostUnit";
    
	String getName();
	
	/**
	 * 
	 * @see #getName()
	 */
	void setName(String name);

	Double getHourlyRate();
	
	/**
	 * 
	 * @see #getHourlyRate()
	 */
	void setHourlyRate(Double hourlyRate);
	
	Object getUnitType();
	
	/**
	 * 
	 * @see #getUnitType()
	 */
	void setUnitType(Object unitType);

    Collection<CostTypeAll> getRelevantCostTypes();
    
    /**
     * 
     * @see #getRelevantCostTypes()
     */
    void setRelevantCostTypes(Collection<CostTypeAll> relevantCostTypes);

    /**
     * Tests a single cost type against this unit, while getAllRelevantCostTypes below returns the
     * whole collection.
     */
    boolean isCostTypeRelevant(CostTypeAll aType);
    
    /**
     * 
     * @see CostUnitAllConstants#ATTRIBUTE_COST_TYPES
     * 
     * @return a Collection of all {@link CostTypeAll}s which are
     * relevant to this {@link CostUnitAll}.
     * 
     */
    Collection<CostTypeAll> getAllRelevantCostTypes();



}
