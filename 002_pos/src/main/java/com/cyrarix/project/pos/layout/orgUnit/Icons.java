/*
 * Declares theme image constants for this package; SPACER gets no value here and is left to
 * initConstants in the static block.
 */
package com.cyrarix.project.pos.layout.orgUnit;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * Area containing image constants in this package.
 */
public class Icons extends IconsBase {

	/** 
	 * Spacer for layout purposes. 
	 */
	public static ThemeImage SPACER;

	static {
		initConstants(Icons.class);
	}

}
