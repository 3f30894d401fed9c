package com.cyrarix.project.pos.layout.milestone;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Theme icons used in this package.
 */
public class Icons extends IconsBase {

	/** Image of the command opening a milestone for editing, when it is not executable. */
	public static ThemeImage EDIT_DISABLED;

	static {
		// Initialize fields of this class.
		initConstants(Icons.class);
	}
}
