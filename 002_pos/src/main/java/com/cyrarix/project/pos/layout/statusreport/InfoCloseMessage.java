/*
 * Close message built only from a title and a message key, passing the fixed first argument 0 to
 * CloseMessage.
 */
package com.cyrarix.project.pos.layout.statusreport;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.project.stem.layout.statusReport.CloseMessage;

/**
 * Info message that is displayed by the {@link CloseStatusReportComponent}.
 */
public class InfoCloseMessage extends CloseMessage {

	public InfoCloseMessage(String titel, ResKey message) {
		super(0, titel, message);
	}
}
