/*
 * Holds the resource keys for status report labels, hints and tooltips.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.basic.util.ResKey3;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Internationalized string constants for the status-report of the STEM.
 * 
 */
public class I18NConstants extends I18NConstantsBase {
	/**
	 * Fields without an initializer, like this one, are filled in by initConstants in the static
	 * block below.
	 */
	public static ResKey REPORT_CURRENT;

	public static ResKey REPORT_FINAL;

	public static ResKey REPORT_CLOSED;

	public static ResKey REPORT_FINISH_HINT = legacyKey("project.stem.report.finish.hint");

	public static ResKey CURRENT = legacyKey("stem.statusreport.label.current");

	public static ResKey FINISH = legacyKey("stem.statusreport.label.finish");

	/**
	 * This is a three-argument key, so the tooltip text takes three values when it is resolved.
	 */
	public static ResKey3 TOOLTIP = legacyKey3("stem.statusreport.tooltip");

	static {
		initConstants(I18NConstants.class);
	}
}
