// Stand-in for the host framework: resource keys of the forms of flexible charts.
package com.cyrarix.reporting.flex.chart.config.model;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

public class I18NConstants extends I18NConstantsBase {

	/** Title of the box of the display options of a chart. */
	public static ResKey DISPLAY_OPTIONS = legacyKey("reporting.chart.displayOptions");

}
