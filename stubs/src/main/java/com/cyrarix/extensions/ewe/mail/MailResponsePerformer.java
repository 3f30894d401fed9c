// Stand-in for the host framework: a performer that handles a mail answering its activity.
package com.cyrarix.extensions.ewe.mail;

import com.cyrarix.extensions.ewe.wrap.WorkflowInstance;
import com.cyrarix.mail.proxy.MailMessage;

public interface MailResponsePerformer {

	/** Handles the answer mail for the given activity of the given instance. */
	boolean handleResponse(WorkflowInstance aWFI, String anActivityId, String aSubject, String aBody,
			MailMessage aMessage);
}
