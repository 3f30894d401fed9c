// Stand-in for the host framework: a folder of mails, held in memory.
package com.cyrarix.mail.base;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.mail.proxy.MailMessage;

public class MailFolder {

	private final String _name;

	private final List<MailMessage> _mails = new ArrayList<>();

	public MailFolder(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	/** Stores the given mail in this folder. */
	public synchronized void add(MailMessage mail) {
		_mails.add(mail);
	}

}
