// Stand-in for the host framework: the configuration of mail answers to workflow activities (sender, and how to read an answer per activity).
package com.cyrarix.extensions.ewe.mail;

import java.util.Map;

import com.cyrarix.basic.config.ConfigurationItem;

public interface MailResponse extends ConfigurationItem {

	/** The address workflow mails are sent from. */
	String getSender();

	/** How to read answers, by activity id. */
	Map<String, Options> getActivities();

	/** How to read an answer: a pattern whose first group starts with the positive or the negative word. */
	interface Options extends ConfigurationItem {

		String getPattern();

		String getPositive();

		String getNegative();
	}
}
