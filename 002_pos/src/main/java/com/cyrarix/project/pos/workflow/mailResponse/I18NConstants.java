/*
 * Declares the resource prefix for workflow texts. The static block initializes this class's
 * constants.
 */
package com.cyrarix.project.pos.workflow.mailResponse;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

public class I18NConstants extends I18NConstantsBase {

	public static ResPrefix WORKFLOW = legacyPrefix("ewe.workflow.");
	
	static { initConstants(I18NConstants.class); } 
}
