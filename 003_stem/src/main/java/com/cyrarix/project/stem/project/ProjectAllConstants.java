/*
 * String keys, all prefixed ATTR_, kept in one interface so classes in this package can share them
 * by name instead of repeating the literals.
 */
package com.cyrarix.project.stem.project;

/**
 * All global constants needed by this package
 */
public interface ProjectAllConstants {

	public static final String ATTR_NAME = "name";
    public static final String ATTR_RESPONSIBLE = "responsible";
    public static final String ATTR_SCD_RESPONSIBLE = "secondResponsible";
    public static final String ATTR_STAFF = "staff";
    public static final String ATTR_INFORMATION ="information";
    public static final String ATTR_MANAGERS = "managers";
    public static final String ATTR_VIRTUAL_RESOURCES = "VirtualResource";
    public static final String ATTR_STANDARD_FOLDER = "standardFolder";
    /**
     * pspNo and pspNumber are two distinct keys with different values, so using one in place of
     * the other reads a different attribute.
     */
    public static final String ATTR_PSP_NO = "pspNo";
    public static final String ATTR_CHECKLIST_PROJECT = "projectChecklist";
    public static final String ATTR_CHECKLIST_PROCESS = "processChecklist";
    public static final String ATTR_ASSIGNED_GOALS = "assignedGoals";
    public static final String ATTR_PSP_NUMBER = "pspNumber";
	
}
