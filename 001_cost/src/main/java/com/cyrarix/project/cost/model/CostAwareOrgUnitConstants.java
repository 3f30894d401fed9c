package com.cyrarix.project.cost.model;

import com.cyrarix.contact.orgunit.OrgUnitConstants;

/**
 * 
 * Constants of meta element {@link CostAwareOrgUnit#KO_TYPE}.
 */
public interface CostAwareOrgUnitConstants extends OrgUnitConstants {

	/** Collection of containing cost units */
	public static final String ATTRIBUTE_COST_UNITS = "costUnits";

	/** Collection of containing cost relevant projects */
    public static final String ATTRIBUTE_COST_RELEVANT_PROJECTS = "costRelevantProjects";

}
