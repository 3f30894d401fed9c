/*
 * Declares resource keys for the organigram PDF export name, the export failure and the
 * percent-complete tooltip; the static block calls initConstants for them when the class is
 * loaded.
 */
package com.cyrarix.project.pos.layout.orgchart;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

    static {
        initConstants(I18NConstants.class);
    }
    
    public static ResKey PDF_EXPORT_NAME;

    public static ResKey PDF_EXPORT_FAILED;
    
    public static ResKey PERCENT_COMPLETE_TOOLTIP;

}
