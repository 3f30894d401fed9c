// Stand-in for the host framework: the attachments of a mail (the attached parts).
package com.cyrarix.mail.proxy;

import java.util.ArrayList;
import java.util.List;

import javax.mail.BodyPart;

public class Attachements {

	/** The attached parts. */
	public final List<BodyPart> attachements = new ArrayList<>();

	public void add(BodyPart part) {
		attachements.add(part);
	}

	public boolean isEmpty() {
		return attachements.isEmpty();
	}

}
