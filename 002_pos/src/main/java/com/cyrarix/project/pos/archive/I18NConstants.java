/*
 * Resource keys for the two error tooltips of the archive projects table.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	public static ResKey ERROR1 = legacyKey("admin.archive.archiveToolProjectsTable.error1");
    public static ResKey ERROR2 = legacyKey("admin.archive.archiveToolProjectsTable.error2");
	  
	static {
		// Runs after the field initializers, so both keys are already assigned when passed in.
		initConstants(I18NConstants.class);
	}
}
