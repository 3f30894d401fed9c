package com.cyrarix.project.stem.layout.kpis;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/** 
 * Resource keys for the proper package.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

    /** prefix for columns of the assign kpi */
    public static ResPrefix COLUMN = legacyPrefix("project.stem.kpis.assign.column.");

    static {
        // Fills the static resource keys of this class. This must run before COLUMN is used as a
        // prefix.
        initConstants(I18NConstants.class);
    }

}
