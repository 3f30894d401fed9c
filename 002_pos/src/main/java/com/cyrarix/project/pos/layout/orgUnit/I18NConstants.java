/*
 * Declares the resource prefix and keys used by the POS org unit layouts, each built through
 * legacyPrefix or legacyKey from a fixed resource name. The static block passes this class to
 * initConstants from I18NConstantsBase after the fields are assigned.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Resource bundle for POS application.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Prefix for strings belonging to the base class.
	 */
	public static ResPrefix BASE = legacyPrefix("model.orgStructure.OrgUnit.base.");

	/**
	 * Key for org units with children
	 */
	public static ResKey CHILDREN = legacyKey("project.orgunit.remove.notAllowed.Children");

	/**
	 * Key for org units with projects as children
	 */
	public static ResKey CHILDREN_PROJECTS = legacyKey("project.orgunit.remove.notAllowed.ChildrenProjects");
	
	/**
	 * Tooltip keys for the business report entries: current, program and status report.
	 */
	public static ResKey CURRENT_REPORT = legacyKey("pos.orgUnit.businessReport.tooltip.currentReport");
	
	public static ResKey PROGRAM_REPORT = legacyKey("pos.orgUnit.businessReport.tooltip.programReport");

	/**
	 * Key for OrgUnits belonging to a Project
	 */
	public static ResKey PROJECTS = legacyKey("project.orgunit.remove.notAllowed.Projects");

	/**
	 * Key for the status history export.
	 */
	public static ResKey STATUS_HISTORY_EXPORT = legacyKey("status_history_export");
	
	public static ResKey STATUS_REPORT = legacyKey("pos.orgUnit.businessReport.tooltip.statusReport");
	
	static {
		initConstants(I18NConstants.class);
	}
}
