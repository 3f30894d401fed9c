/*
 * Declares two compare-mode theme images that nothing here assigns; the static block passes this
 * class to the inherited initConstants.
 */
package com.cyrarix.project.pos.layout.common;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Special theme images.
 */
public class Icons extends IconsBase
{
	// Command images

	public static ThemeImage COMPARE_MODE_ACTIVE;
	public static ThemeImage COMPARE_MODE_INACTIVE;

	static
	{
		initConstants(Icons.class);
	}
}
