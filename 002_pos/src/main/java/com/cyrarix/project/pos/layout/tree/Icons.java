/*
 * Holds theme image accessors for the project tree filter buttons, each in a normal and an active
 * or disabled variant: global filter, show-only-selection toggle, and stored-filter removal. The
 * static initConstants call assigns all declared ThemeImage fields when the class loads.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Theme accessors for images of {@link com.cyrarix.project.pos.layout.tree} package.
 * 
 */
public class Icons extends IconsBase {

	/** Theme icon to apply a filter. */
	public static ThemeImage FILTER_GLOBAL;

	/** Theme to apply a filter when the filter is applied. */
	public static ThemeImage FILTER_GLOBAL_ACTIVE;

	/** Theme to show all projects on the desktop. */
	public static ThemeImage ONLY_SHOW_SELECTION;

	/** Theme to show only selected projects on the desktop. */
	public static ThemeImage ONLY_SHOW_SELECTION_ACTIVE;
	
	/** Theme icon to reset stored filter. */
	public static ThemeImage REMOVE_FILTER;
	
	/** Theme icon for a reset filter button when it is disabled. */
	public static ThemeImage REMOVE_FILTER_DISABLED;

	static {
		initConstants(Icons.class);
	}
}
