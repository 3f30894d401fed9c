/*
 * Message templates for failed and aborted archiving.
 */
package com.cyrarix.project.pos.archive;

import com.cyrarix.basic.message.AbstractMessages;

public class Messages extends AbstractMessages {

	public static Template0 ARCHIVE_FAILED;

	public static Template0 ARCHIVE_ABORTED;

	static {
		// The fields are left unassigned above and are handed to init with the class.
		init(Messages.class);
	}
}
