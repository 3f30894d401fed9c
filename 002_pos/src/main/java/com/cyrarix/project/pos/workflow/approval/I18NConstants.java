/*
 * Declares resource key prefixes for approval journal messages and approval reasons, and passes
 * the class to the base class's initConstants in a static block when it loads.
 */
package com.cyrarix.project.pos.workflow.approval;

import com.cyrarix.layout.I18NConstantsBase;
import com.cyrarix.layout.ResPrefix;

/**
 * Type safe constants for ressources.
 * 
 */
public class I18NConstants extends I18NConstantsBase {

	public static ResPrefix JOURNAL = legacyPrefix("pos.workflow.approval.journal.");

	public static ResPrefix REASON = legacyPrefix("pos.workflow.approval.reason.");

	static {
		initConstants(I18NConstants.class);
	}
}
