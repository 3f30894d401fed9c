/*
 * Holds the theme images used by the organigram. There are beacon images for values 0 to 3, one
 * for an undefined value with a greyed variant, and an icon for the dialog opener links. The
 * fields are public and static, and initConstants is called on them in the static initializer.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.layout.basic.IconsBase;
import com.cyrarix.layout.basic.ThemeImage;

/**
 * {@link ThemeImage} constants used in the organigram.
 * 
 */
public class Icons extends IconsBase {

	/**
	 * static initializer
	 */
	static {
		// Runs once when the class is first loaded, before any of the fields below can be read.
		initConstants(Icons.class);
	}

	/**
	 * {@link ThemeImage} for the state of a beacon with value 0.
	 */
	public static ThemeImage HARVEY0;
	/**
	 * {@link ThemeImage} for the state of a beacon with value 1.
	 */
	public static ThemeImage HARVEY1;
	/**
	 * {@link ThemeImage} for the state of a beacon with value 2.
	 */
	public static ThemeImage HARVEY2;
	/**
	 * {@link ThemeImage} for the state of a beacon with value 3.
	 */
	public static ThemeImage HARVEY3;
	/**
	 * {@link ThemeImage} for the state of a beacon with value undefined.
	 */
	public static ThemeImage HARVEY4;

	/**
	 * Grayed {@link ThemeImage} for the state of a beacon with value undefined.
	 */
	public static ThemeImage HARVEY4_GRAYED;

    /**
     * {@link ThemeImage} for the dialog opener resources.
     */
    public static ThemeImage OPEN_REPORT_DIALOG;

}
