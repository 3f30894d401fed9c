/*
 * Declares localization keys for the messages that explain why an org unit may not be removed,
 * split by whether child elements, cost units, projects or both block the removal. The static
 * initializer calls initConstants on the class so that every key field is set up when the class
 * loads.
 */
package com.cyrarix.project.cost.layout.orgUnit;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * 
 * ResKeys for new ResLoader concept: Class initialization requires all keys to be valid ResKeys.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Variants prefixed with CHILDREN name the blocking objects found under child elements, while
	 * the NOT_ALLOWED variants name those on the unit itself.
	 */
	public static ResKey CHILDREN = legacyKey("project.cost.orgunit.remove.notAllowed.children");

	public static ResKey CHILDREN_COST_UNITS = legacyKey("project.cost.orgunit.remove.notAllowed.children.costUnits");

	public static ResKey CHILDREN_COST_UNITS_AND_PROJECTS =
		legacyKey("project.cost.orgunit.remove.notAllowed.children.costUnitsAndProjects");

	public static ResKey CHILDREN_PROJECTS = legacyKey("project.cost.orgunit.remove.notAllowed.children.projects");

	/**
	 * Key for a refused removal whose cause is not one of the listed cases.
	 */
	public static ResKey NOT_ALLOWED_UNKNOWN = legacyKey("project.cost.orgunit.remove.notAllowed.unknown");

	public static ResKey NOT_ALLOWED_COST_UNITS = legacyKey("project.cost.orgunit.remove.notAllowed.costUnits");

	public static ResKey NOT_ALLOWED_COST_UNITS_AND_PROJECTS =
		legacyKey("project.cost.orgunit.remove.notAllowed.costUnitsAndProjects");

	public static ResKey NOT_ALLOWED_PROJECTS = legacyKey("project.cost.orgunit.remove.notAllowed.projects");

	static {
		// Instantiate the nested constants 
		initConstants(I18NConstants.class);
	}

}
