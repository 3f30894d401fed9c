// Stand-in for the host framework: a received mail (over a javax.mail message): subject, text and attachments.
package com.cyrarix.mail.proxy;

import java.io.IOException;

import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;

public class MailMessage {

	private final Message _message;

	public MailMessage(Message message) {
		_message = message;
	}

	/** The mail itself. */
	public Message getMessage() {
		return _message;
	}

	/** The subject of the mail. */
	public String getName() {
		try {
			return _message.getSubject();
		} catch (MessagingException ex) {
			throw new IllegalStateException("The subject of a mail can't be read.", ex);
		}
	}

	/** The text of the mail: its text content, or the first text part that is no attachment. */
	public String getBodyContent() {
		try {
			return text(_message);
		} catch (MessagingException | IOException ex) {
			throw new IllegalStateException("The text of mail '" + getName() + "' can't be read.", ex);
		}
	}

	/** The attachments of the mail; <code>null</code> if it has none. */
	public Attachements getAttachements() {
		try {
			Attachements result = new Attachements();
			Object content = _message.getContent();
			if (content instanceof Multipart) {
				Multipart multipart = (Multipart) content;
				for (int i = 0; i < multipart.getCount(); i++) {
					BodyPart part = multipart.getBodyPart(i);
					if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null) {
						result.add(part);
					}
				}
			}
			return result.isEmpty() ? null : result;
		} catch (MessagingException | IOException ex) {
			throw new IllegalStateException("The attachments of mail '" + getName() + "' can't be read.", ex);
		}
	}

	private static String text(Part part) throws MessagingException, IOException {
		Object content = part.getContent();
		if (content instanceof String) {
			return (String) content;
		}
		if (content instanceof Multipart) {
			Multipart multipart = (Multipart) content;
			for (int i = 0; i < multipart.getCount(); i++) {
				BodyPart child = multipart.getBodyPart(i);
				if (!Part.ATTACHMENT.equalsIgnoreCase(child.getDisposition())) {
					String text = text(child);
					if (text != null) {
						return text;
					}
				}
			}
		}
		return null;
	}

}
