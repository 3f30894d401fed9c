package com.cyrarix.project.stem.program;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey3;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Constants storing {@link ResKey}'s or {@link ResKey3}'s.
 */
public class I18NConstants extends I18NConstantsBase {

    /** Prefix for all names of program types. */
	public static ResPrefix TYPENAME = legacyPrefix("project.stem.typename.");

	/**
	 * Label shown as the name of a report that is still in progress.
	 */
	public static ResKey CURRENT_NAME = legacyKey("project.stem.program.report.currentName");

	/**
	 * Takes three arguments: the report label, its type label and the holder text.
	 */
	public static ResKey3 TOOLTIP = legacyKey3("stem.programreport.tooltip");

    static {
		// Must run after all constants above are declared so that they are initialised against
		// this class.
		initConstants(I18NConstants.class);
    }
	
}
