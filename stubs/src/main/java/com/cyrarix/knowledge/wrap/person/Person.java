// Stand-in for the host framework: a user account (person), kept in the knowledge base; its name is the login name, its user data are kept on it.
package com.cyrarix.knowledge.wrap.person;

import com.cyrarix.dob.DataObject;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.AbstractWrapper;

public class Person extends AbstractWrapper {

	/** The table of the persons. */
	public static final String TABLE = "Person";

	/** The user attribute holding the first name. */
	public static final String FIRST_NAME = "firstname";

	/** The user attribute holding the last name. */
	public static final String LAST_NAME = "sn";

	/** The user attribute holding the title. */
	public static final String TITLE = "title";

	/** The user attribute holding the mail address. */
	public static final String MAIL = "mail";

	public Person(KnowledgeObject ko) {
		super(ko);
	}

	/** The user data of this person (kept on the person's persistent object). */
	public DataObject getUser() {
		return tHandle();
	}

	public String getFirstName() {
		return (String) getUser().getAttributeValue(FIRST_NAME);
	}

	public String getLastName() {
		return (String) getUser().getAttributeValue(LAST_NAME);
	}

	public String getTitle() {
		return (String) getUser().getAttributeValue(TITLE);
	}

	/** The mail address of this person. */
	public String getExternalMail() {
		return (String) getUser().getAttributeValue(MAIL);
	}

}
