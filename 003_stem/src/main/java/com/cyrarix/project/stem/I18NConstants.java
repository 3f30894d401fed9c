/*
 * Declares resource keys for the edit status ("finished" and "open") and registers them with the
 * base class once the class loads.
 */
package com.cyrarix.project.stem;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Messages for the project.stem package.
 */
public class I18NConstants extends I18NConstantsBase  {

    public static ResKey EDIT_FINISHED = legacyKey("project.stem.statusReport.edit.finished");
    public static ResKey OPEN          = legacyKey("project.stem.statusReport.edit.open");
	
    static {
        // Static initializers run in textual order, so both key fields are assigned before
        // initConstants sees them.
        initConstants (I18NConstants.class);
    }
}
