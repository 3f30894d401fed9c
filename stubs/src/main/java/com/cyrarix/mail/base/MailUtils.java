// Stand-in for the host framework: gives each owner its mail folder (held in memory, created on first use).
package com.cyrarix.mail.base;

import java.util.HashMap;
import java.util.Map;

public class MailUtils {

	private static final Map<Object, MailFolder> FOLDERS = new HashMap<>();

	/** The mail folder of the given owner, named by the owner's folder name. */
	public static synchronized MailFolder getMailFolder(MailFolderAware owner) {
		Object key = owner.tId() != null ? owner.tId() : owner;
		return FOLDERS.computeIfAbsent(key, k -> new MailFolder(owner.getMailFolderName()));
	}

}
