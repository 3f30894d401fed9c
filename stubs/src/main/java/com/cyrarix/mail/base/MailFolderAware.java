// Stand-in for the host framework: a model object (e.g. a project) that has a folder of mails.
package com.cyrarix.mail.base;

import com.cyrarix.knowledge.wrap.Wrapper;

public interface MailFolderAware extends Wrapper {

	MailFolder getMailFolder();

	/** The name of the mail folder. */
	String getMailFolderName();

}
