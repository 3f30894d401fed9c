/*
 * Resource keys of the status report detail managers of this package; the static block has
 * initConstants give every field its key, named after this class and the field.
 */
package com.cyrarix.project.pos.layout.statusreport.provider;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalized String constants of {@link com.cyrarix.project.pos.layout.statusreport.provider} classes.
 */
public class I18NConstants extends I18NConstantsBase {

	/** {@link ResPrefix} of the groups and fields of the KPI details of a status report. */
	public static ResPrefix KPI;

	/** i18n key telling why the chart of a goal cannot be shown (e.g. for qualitative KPIs). */
	public static ResKey DISABLED;

	/** i18n key of the toggle hiding the chart of a goal. */
	public static ResKey COLLAPSE;

	/** i18n key of the toggle showing the chart of a goal. */
	public static ResKey EXPAND;

	/** i18n key of the series of the current beacons in the spider chart of a report. */
	public static ResKey SPIDER_CURRENT;

	/** i18n key of the series of the previous beacons in the spider chart of a report. */
	public static ResKey SPIDER_PREVIOUS;

	static {
		initConstants(I18NConstants.class);
	}
}
