/*
 * Declares message templates whose fields are filled in by init when the class loads.
 */
package com.cyrarix.project.stem.statusReport;

import com.cyrarix.basic.message.AbstractMessages;

public class Messages extends AbstractMessages {

	static public Template1 START_STATUS_REPORT_FAC__IMPLCLASS;

	static {
		init(Messages.class);
	}

}
