// Stand-in for the host framework: resource keys of the office exports of charts.
package com.cyrarix.reporting.flex.chart.component.export;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** Label of the date of an export. */
	public static ResKey DATE_LABEL = legacyKey("reporting.chart.export.date");

	/** Label of the user who made an export. */
	public static ResKey USER_LABEL = legacyKey("reporting.chart.export.user");

}
