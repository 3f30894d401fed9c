/*
 * Holds the message key that the finish validator adds when the latest status report of a project
 * is not a final report.
 */
package com.cyrarix.project.stem.finalReport.state;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Constants for the StatusReport Module.
 */
public class I18NConstants extends I18NConstantsBase {

 	public static ResKey OPEN = legacyKey("project.state.validate.failed.statusReports.open");
	
	static {
        initConstants(I18NConstants.class);
    }

}
