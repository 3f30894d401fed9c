package com.cyrarix.project.stem.project;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for the package com.cyrarix.project.stem.project .
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Resource key for the name of the default end milestone; the element name is passed as a
	 * parameter.
	 */
	public static ResKey END = legacyKey("project.milestone.default.end");

	/**
	 * Resource key for the name of the default start milestone; the element name is passed as a
	 * parameter.
	 */
	public static ResKey START = legacyKey("project.milestone.default.start");

	static {
		// Initialize the constants using class initializers
		initConstants(I18NConstants.class);
	}
}
