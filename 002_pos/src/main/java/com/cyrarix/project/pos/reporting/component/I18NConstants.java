package com.cyrarix.project.pos.reporting.component;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Internationalization constants for this package.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Prefix of the labels of the plan ("p") and actual ("a") series of the budget line chart.
	 */
	public static ResPrefix PA_PREFIX;

	/**
	 * Tooltip of a point of the budget line chart; arguments: series label, month, value.
	 */
	public static ResKey LINE_CHART_TOOLTIP;

	/**
	 * Error when the chosen chart configuration file does not exist; argument: the file name.
	 */
	public static ResKey CHART_CONFIG_FILE_NOT_FOUND;

	/**
	 * Error when the chosen chart configuration file cannot be read; arguments: the file name, the
	 * cause.
	 */
	public static ResKey CHART_CONFIG_FILE_FAILED;

	static {
		initConstants(I18NConstants.class);
	}
}
