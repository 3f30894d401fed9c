package com.cyrarix.project.pos.layout.effort.eva;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Resource constants of the earned value chart.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * The prefix of the labels of the earned value chart (series, markers, axes).
	 */
	public static ResPrefix EVA = legacyPrefix("pos.reporting.eva.");

	static {
		// Initialize fields of this class.
		initConstants(I18NConstants.class);
	}

}
