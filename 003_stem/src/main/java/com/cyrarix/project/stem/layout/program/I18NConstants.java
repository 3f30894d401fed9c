/*
 * Holds the resource key for the error shown when creating a report finds no program as master
 * model; initConstants sets up the keys when the class loads.
 */
package com.cyrarix.project.stem.layout.program;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Resource keys for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Error message displayed when no program is available.
	 */
	public static ResKey NO_PROGRAM = legacyKey("project.stem.program.noProgram");
	
	static {
		initConstants(I18NConstants.class);
	}
	
}
