package com.cyrarix.project.stem.layout.statusReport.commands;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalization for the commands of status reports.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

    /**
     * Predefined text is disabled.
     */
    public static ResKey DISABLED = legacyKey("stem.statusReport.executable.disabled");
    
    /**
     * Text for the finish command.
     */
	public static ResKey FINISH = legacyKey("project.stem.statusReport.edit.finish");
    /**
     * Text telling that the application is not finished. That means that some predessesor was not
     * finished.
     */
    public static ResKey FINISHED = legacyKey("stem.statusReport.executable.not.finished");

    /**
     * Predefined text telling the report is in future.
     */
    public static ResKey IN_FUTURE = legacyKey("stem.statusReport.executable.inFuture");

    /**
     * Text for the refresh command.
     */
    public static ResKey REFRESH = legacyKey("project.stem.statusReport.refresh");

    /**
     * Predefined text telling the report has to be reopened.
     */
    public static ResKey REOPEN = legacyKey("stem.statusReport.reopen");
    
    static {
        // Must run in the static initializer so that the keys are set up when the class is loaded,
        // before any is used.
        initConstants(I18NConstants.class);
    }

}
