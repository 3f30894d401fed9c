// Stand-in for the host framework: shows the error of a form field as an icon.
package com.cyrarix.layout.form.control;

import com.cyrarix.layout.basic.ThemeImage;

public class IconErrorRenderer {

	/** The icon of a warning. */
	public static final ThemeImage WARNING_ICON = ThemeImage.icon("warning");
}
