// Stand-in for the host framework: a performer that sends a mail whose receivers and texts come from the activity's performer configuration; holds the sent mails in memory.
package com.cyrarix.extensions.ewe.performer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import com.cyrarix.basic.Logger;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.extensions.ewe.jworkflow.interfaces.assignment.WorklistEntry;
import com.cyrarix.extensions.ewe.mail.MailResponse;
import com.cyrarix.extensions.ewe.model.ActivityPerformer;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.ResPrefix;
import com.cyrarix.util.Resources;
import com.cyrarix.util.Utils;

public class ConfigurableSendMailPerformer extends AbstractPerformer {

	/** Performer configuration key: the attribute paths (comma separated) of the receivers. */
	private static final String CONF_RECEIVER = "receiver";

	/** Performer configuration key: the attribute paths (comma separated) of the copy receivers. */
	private static final String CONF_CC = "cc";

	/** The context key under which a failure is handed back. */
	private static final String CONTEXT_EXCEPTION = "__exception__";

	/** The entry this performer works for (set by {@link #init}). */
	protected WorklistEntry worklistentry;

	/** The prefix of this performer's resource keys ("title", "message"); set anew by {@link #init}. */
	protected ResPrefix resourcekeyPrefix;

	/** Takes the entry, activity performer and context of a call. */
	protected void init(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext)
			throws Exception {
		this.worklistentry = aWLE;
		this.resourcekeyPrefix = ResPrefix.legacyString(getClass().getName() + ".");
	}

	/**
	 * Sends the mail; answers {@link #getReturnCodeForSuccess()} if it was sent, else 0 (a failure
	 * is put into the context under "__exception__").
	 */
	@Override
	public int perform(WorklistEntry aWLE, ActivityPerformer anActivityPerformer, PerformerContext aPerformerContext) {
		try {
			init(aWLE, anActivityPerformer, aPerformerContext);
			boolean sent = sendMail(getTitle(), getMessage(), getSender(), getType(), getReceivers(), getCC(), null,
				getAttachments());
			return sent ? getReturnCodeForSuccess() : 0;
		} catch (Exception ex) {
			Logger.error("Unable to send the mail of " + aWLE, ex, this);
			if (aPerformerContext != null) {
				aPerformerContext.put(CONTEXT_EXCEPTION, ex);
			}
			return 0;
		}
	}

	/** The result code of a successful run. */
	protected int getReturnCodeForSuccess() {
		return 1;
	}

	/** The performer configuration of the entry's activity. */
	protected Map<String, String> getPerformerConfiguration() {
		return worklistentry.getWorkflowInstance().getWorkflow().getConfiguration()
			.getPerformerConfig(worklistentry.getWorkflowProcessActivityID());
	}

	protected String getTitle() throws Exception {
		return Resources.getInstance().getString(resourcekeyPrefix.key("title"));
	}

	protected String getMessage() throws Exception {
		return Resources.getInstance().getString(resourcekeyPrefix.key("message"));
	}

	/** The content type of the mail. */
	protected String getType() {
		return "text/plain";
	}

	/** The sender: the one of the mail answer configuration. */
	protected String getSender() throws Exception {
		return ApplicationConfig.getInstance().getConfig(MailResponse.class).getSender();
	}

	/** The addresses of the receivers configured under "receiver". */
	protected Collection getReceivers() throws Exception {
		return getMailAddressesFromConfiguredAttributes(CONF_RECEIVER);
	}

	/** The addresses of the copy receivers configured under "cc". */
	protected Collection getCC() throws Exception {
		return getMailAddressesFromConfiguredAttributes(CONF_CC);
	}

	/** The attachments of the mail; none. */
	protected List getAttachments() throws Exception {
		return Collections.emptyList();
	}

	/** The addresses found at the attribute paths that the performer configuration holds under the given key. */
	protected Collection getMailAddressesFromConfiguredAttributes(String aConfKey) {
		return getMailAddressesFromAttributes(getPerformerConfiguration().get(aConfKey));
	}

	/**
	 * The addresses found at the given attribute paths (comma separated) of the entry's workflow
	 * instance: texts as they are, persons by their external mail, collections element by element.
	 */
	protected Collection getMailAddressesFromAttributes(String somePaths) {
		Collection<String> result = new LinkedHashSet<>();
		if (somePaths == null) {
			return result;
		}
		for (String path : somePaths.split(",")) {
			path = path.trim();
			if (!path.isEmpty()) {
				addAddresses(result, Utils.getValueByPath(path, worklistentry.getWorkflowInstance()));
			}
		}
		return result;
	}

	private void addAddresses(Collection<String> someAddresses, Object aValue) {
		if (aValue instanceof String) {
			if (!((String) aValue).isEmpty()) {
				someAddresses.add((String) aValue);
			}
		} else if (aValue instanceof Person) {
			String mail = ((Person) aValue).getExternalMail();
			if (mail != null && !mail.isEmpty()) {
				someAddresses.add(mail);
			}
		} else if (aValue instanceof Collection) {
			for (Object element : (Collection<?>) aValue) {
				addAddresses(someAddresses, element);
			}
		} else if (aValue instanceof Object[]) {
			for (Object element : (Object[]) aValue) {
				addAddresses(someAddresses, element);
			}
		} else if (aValue != null) {
			Logger.warn("No mail address in " + aValue + ".", this);
		}
	}

	/**
	 * Hands the mail on for delivery; the stand-in has no mail server: it writes the mail to the
	 * log. Answers whether the mail was handed on.
	 */
	protected boolean sendMail(String aTitle, String aMessage, String aSender, String aType, Collection someReceivers,
			Collection someCC, Collection someBCC, List someAttachments) throws Exception {
		List<Object> receivers = new ArrayList<>();
		if (someReceivers != null) {
			receivers.addAll(someReceivers);
		}
		Logger.info("Mail from " + aSender + " to " + receivers + (someCC == null ? "" : ", cc " + someCC)
			+ (someBCC == null ? "" : ", bcc " + someBCC) + " (" + (aType == null ? "text/plain" : aType) + ", "
			+ (someAttachments == null ? 0 : someAttachments.size()) + " attachments): " + aTitle + "\n" + aMessage,
			this);
		return true;
	}
}
