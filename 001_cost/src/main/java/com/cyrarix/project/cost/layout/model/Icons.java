package com.cyrarix.project.cost.layout.model;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Icon constants for the package {@link com.cyrarix.project.cost.layout.model}
 * 
 */
public class Icons extends IconsBase {
	
	/**
	 * These fields are filled through initConstants.
	 */
	public static ThemeImage DELETE_BUTTON;

	public static ThemeImage DELETE_BUTTON_DISABLED;

	static {
		// Initialize constants
		initConstants(Icons.class);
	}
}
