/*
 * Declares theme images for the enabled and disabled states of four new-item buttons. None is
 * assigned in this class, and the static block passes the class to the base initialization when it
 * loads.
 */
package com.cyrarix.project.pos.layout.risk;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * {@link Icons} for the package {@link com.cyrarix.project.pos.layout.risk}.
 */
public class Icons extends IconsBase {

	public static ThemeImage NEW_ACTIVITY_BUTTON_ICON;

	public static ThemeImage NEW_ACTIVITY_BUTTON_ICON_DISABLED;

	public static ThemeImage NEW_ISSUE_BUTTON_ICON;

	public static ThemeImage NEW_ISSUE_BUTTON_ICON_DISABLED;

	public static ThemeImage NEW_REQUIREMENT_BUTTON_ICON;

	public static ThemeImage NEW_REQUIREMENT_BUTTON_ICON_DISABLED;

	public static ThemeImage NEW_RISK_BUTTON_ICON;

	public static ThemeImage NEW_RISK_BUTTON_ICON_DISABLED;

	static {
		initConstants(Icons.class);
	}
}
