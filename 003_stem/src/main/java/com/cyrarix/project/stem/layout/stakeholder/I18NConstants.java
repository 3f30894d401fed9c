/*
 * Holds the translated text keys used by the stakeholder layout classes.
 */
package com.cyrarix.project.stem.layout.stakeholder;

import com.cyrarix.basic.util.ResKey3;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Has no value in this code; the static block below passes the class to initConstants.
	 */
	public static ResKey3 TOOLTIP;

	static {
		initConstants(I18NConstants.class);
	}
}
