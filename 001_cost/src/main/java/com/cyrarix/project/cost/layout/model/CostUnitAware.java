package com.cyrarix.project.cost.layout.model;

import com.cyrarix.project.cost.model.CostUnitAll;
import com.cyrarix.project.cost.model.CostUnitExternal;
import com.cyrarix.project.cost.model.CostUnitInternal;
import com.cyrarix.project.pos.orgUnit.POSOrgUnit;

import java.util.Collection;

/**
 * interface for beans which can work on cost units
 * 
 */
public interface CostUnitAware {

	/**
	 * name of the attribute keeping all cost units
	 */
	String ATTRIBUTE_COST_UNITS = "costUnits";

	/**
	 * gets all selected CostUnits of the org unit
	 * 
	 * @return collection of CostUnitAll
	 */
	Collection<CostUnitAll> getCostUnits();

	/**
	 * gets all selected CostUnitInternals of the org unit
	 * 
	 * @return collection of CostUnitInternal
	 */
	Collection<CostUnitInternal> getCostUnitsInternal();

	/**
	 * gets all selected CostUnitExternals of the org unit
	 * 
	 * @return collection of CostUnitExternal
	 */
	Collection<CostUnitExternal> getCostUnitsExternal();

	/**
	 * gets the {@link POSOrgUnit} this component works on, from which the cost units are settled
	 * 
	 * @return orgUnit
	 */
	POSOrgUnit getOrgUnit();

}
