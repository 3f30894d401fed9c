/*
 * Holds the localized message keys used by POS meeting code; initConstants binds the static fields
 * when the class loads.
 */
package com.cyrarix.project.pos.layout.meeting;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.I18NConstantsBase;

/**
 * Message constants for POS meetings.
 */
public class I18NConstants extends I18NConstantsBase {

	/**
	 * No active committee given for a new committee meeting.
	 */
	public static ResKey NO_ACTIVE_COMMITTEE = legacyKey("pos.riskItem.noActiveCommittee");

	static {
		initConstants(I18NConstants.class);
	}
}
