package com.cyrarix.project.stem.layout.statusReport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalization constants.
 */
public class I18NConstants extends I18NConstantsBase {

    /** {@link ResPrefix} of the kpi names. */
    public static ResPrefix NAME = legacyPrefix("tl.kpi.name.");

    /**
     * Indicator used for an empty text field in close messages.
     */
    public static ResKey1 EMPTY_TEXT =
        legacyKey1("project.stem.statusReport.closeMessage.emptyText");

    /**
     * Indicator used for any close message field.
     */
    public static ResKey1 INDICATOR =
        legacyKey1("project.stem.statusReport.closeMessage.indicator");

    /**
     * Resource key used for generation of the title in close messages.
     */
    public static ResKey TITLE_SUFFIX =
        legacyKey("project.stem.statusReport.closeMessage.titleSuffix");

    static {
        initConstants(I18NConstants.class);
    }

}
