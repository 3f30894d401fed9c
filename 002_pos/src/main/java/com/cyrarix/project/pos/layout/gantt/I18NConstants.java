/*
 * Holds the resource keys for the gantt chart's new-milestone name, date, tooltip and popup, and
 * for a failed-creation message; the fields are declared without values and the static block hands
 * the class to initConstants.
 */
package com.cyrarix.project.pos.layout.gantt;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey1;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalized strings for gantt chart.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

    public static ResKey NEW_MILESTONE_NAME_FIELD_LABEL;

    public static ResKey NEW_MILESTONE_DATE_FIELD_LABEL;

    public static ResKey NEW_MILESTONE_TOOLTIP;

    public static ResPrefix NEW_MILESTONE_POPUP_PREFIX;

    public static ResKey1 CREATE_MILESTONE_FAILED;

    static {
        initConstants(I18NConstants.class);
    }

}
