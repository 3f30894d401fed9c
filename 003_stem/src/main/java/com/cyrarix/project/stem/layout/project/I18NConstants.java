package com.cyrarix.project.stem.layout.project;

import com.cyrarix.basic.util.ResKey4;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization constants for the package {@link com.cyrarix.project.stem.layout.project}.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Tooltip text for project elements; it takes four arguments and is assigned by initConstants.
	 */
	public static ResKey4 TOOLTIP;

	static {
		// Fills the static ResKey fields of this class when the class loads.
		initConstants(I18NConstants.class);
	}
}
