package com.cyrarix.project.stem.util;

import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	static {
		// Registers the constants of this class with the base mechanism when it first loads.
		initConstants(I18NConstants.class);
	}
}
