// Stand-in for the host framework: handles a mail received for the owner of a mail folder before it is stored.
package com.cyrarix.mail.base;

import com.cyrarix.mail.proxy.MailMessage;

public interface MailPreprocessor {

	/** Handles the given mail received for the given owner; whether the mail is to be stored. */
	boolean preprocessMail(MailMessage mail, MailFolderAware owner);

}
