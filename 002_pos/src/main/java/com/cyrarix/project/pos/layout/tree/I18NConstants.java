/*
 * Declares localized resource keys for the project tree filter buttons, covering the reset button
 * with its disabled state and the show-selection toggle with its active state; the static block
 * assigns every declared ResKey field through initConstants when the class loads.
 */
package com.cyrarix.project.pos.layout.tree;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalized String constants of {@link com.cyrarix.project.pos.layout.tree} classes.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/** i18n key for disabled state of the reset specific tree filters button. */
	public static ResKey FILTER_RESET_DISABLED;

	/** i18n key for the button to show all projects on the desktop. */
	public static ResKey RESET_FILTER_BUTTON;

	/** i18n key for disabled and enabled desktop button for showing only selected projects. */
	public static ResKey TOGGLE_SHOW_SELECTION_BUTTON;

	/** i18n key for activated state of the specific show selected projects button. */
	public static ResKey TOGGLE_SHOW_SELECTION_BUTTON_ACTIVE;

	static {
		initConstants(I18NConstants.class);
	}
}
