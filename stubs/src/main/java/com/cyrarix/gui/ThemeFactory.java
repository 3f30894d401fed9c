// Stand-in for the host framework: gives the theme in use (one default theme).
package com.cyrarix.gui;

public class ThemeFactory {

	private static final Theme DEFAULT_THEME = new Theme("default");

	/** The theme in use. */
	public static Theme getTheme() {
		return DEFAULT_THEME;
	}

}
