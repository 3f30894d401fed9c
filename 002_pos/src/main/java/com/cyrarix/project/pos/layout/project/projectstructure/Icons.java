/*
 * Holds the theme images of the project structure editor's actions as public static fields, mostly
 * in pairs: an enabled form and a disabled one, or an active state and an inactive one.
 */
package com.cyrarix.project.pos.layout.project.projectstructure;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * {@link Icons} for the package {@link com.cyrarix.project.pos.layout.project.projectstructure}.
 */
public class Icons extends IconsBase {

	public static ThemeImage ADD_SUBPROJECT;

	public static ThemeImage ADD_SUBPROJECT_DISABLED;

	public static ThemeImage ADD_WORKPACKAGE;

	public static ThemeImage ADD_WORKPACKAGE_DISABLED;

	public static ThemeImage ADD_ASSIGNMENT;

	public static ThemeImage ADD_ASSIGNMENT_DISABLED;

	public static ThemeImage ADD_MILESTONE;

	public static ThemeImage ADD_MILESTONE_DISABLED;

	public static ThemeImage SHOW_MILESTONES_ACTIVATED;

	public static ThemeImage SHOW_MILESTONES_DEACTIVATED;

	public static ThemeImage DATE_TRANSFER_ACTIVE;

	public static ThemeImage DATE_TRANSFER_INACTIVE;

	public static ThemeImage EDIT;

	public static ThemeImage EDIT_DISABLED;

	static {
		// No field is assigned in its declaration; they are all left to initConstants, which runs
		// once when the class is initialized.
		initConstants(Icons.class);
	}
}
