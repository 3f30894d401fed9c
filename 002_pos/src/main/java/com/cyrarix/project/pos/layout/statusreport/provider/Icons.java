/*
 * Holds theme image accessors for the toggle showing or hiding the chart of a goal in the KPI
 * details of a status report: collapsed, expanded and disabled. The static initConstants call
 * assigns all declared ThemeImage fields when the class loads.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Theme accessors for images of {@link com.cyrarix.project.pos.layout.statusreport.provider} package.
 */
public class Icons extends IconsBase {

	/** Theme icon of a collapsed group (its content is hidden). */
	public static ThemeImage GROUP_COLLAPSED;

	/** Theme icon of an expanded group (its content is shown). */
	public static ThemeImage GROUP_EXPANDED;

	/** Theme icon of a collapsed group that cannot be expanded. */
	public static ThemeImage GROUP_COLLAPSED_DISABLED;

	static {
		initConstants(Icons.class);
	}
}
