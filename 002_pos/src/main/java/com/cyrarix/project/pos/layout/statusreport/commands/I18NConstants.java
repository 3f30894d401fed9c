/*
 * Declares the resource key for the label of the command that finishes a status report. The static
 * block registers the key with the I18N base class.
 */
package com.cyrarix.project.pos.layout.statusreport.commands;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Definition of I18N for status reports of POS.
 *
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * Label of the command finishing a status report.
	 */
	public static ResKey FINISH = legacyKey("project.stem.statusReport.edit.finish");

	static {
		initConstants(I18NConstants.class);
	}

}
