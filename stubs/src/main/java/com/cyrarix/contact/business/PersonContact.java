// Stand-in for the host framework: the contact of a person; it refers to the person's account by its attribute "person".
package com.cyrarix.contact.business;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.person.Person;

public class PersonContact extends AbstractContact {

	/** The contact type of person contacts. */
	public static final String TYPE = "Person";

	/** The attribute holding the person's account. */
	public static final String PERSON = "person";

	/** The attribute holding the first name (the attribute "name" holds the last name). */
	public static final String FIRST_NAME = "firstname";

	public PersonContact(KnowledgeObject ko) {
		super(ko);
	}

	/** The contact of the given person; <code>null</code> if the person has none. */
	public static PersonContact getPersonContact(Person aPerson) {
		return ContactFactory.getInstance().getContactForPerson(aPerson);
	}

	/** First name and last name, separated by a blank. */
	public String getFullname() {
		String first = getString(FIRST_NAME);
		String last = getName();
		if (first == null || first.isEmpty()) {
			return last;
		}
		return last == null || last.isEmpty() ? first : first + " " + last;
	}
}
