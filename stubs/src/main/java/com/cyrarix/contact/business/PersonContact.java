// Stand-in for the host framework: the contact of a person; it refers to the person's account by its attribute "person".
package com.cyrarix.contact.business;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.resources.model.Resource;
import com.cyrarix.util.TLContext;

public class PersonContact extends AbstractContact implements Resource {

	/** The contact type of person contacts. */
	public static final String TYPE = "Person";

	/** The attribute holding the person's account. */
	public static final String PERSON = "person";

	/** The attribute holding the first name (the attribute "name" holds the last name). */
	public static final String FIRST_NAME = "firstname";

	/** The attribute holding the e-mail address. */
	public static final String MAIL = "email";

	public PersonContact(KnowledgeObject ko) {
		super(ko);
	}

	/** The contact of the person logged in; <code>null</code> if there is none. */
	public static PersonContact getCurrentPersonContact() {
		return getPersonContact(TLContext.getContext().getCurrentPersonWrapper());
	}

	/** The account of the person of this contact; <code>null</code> for a contact without account. */
	public Person getPerson() {
		return (Person) getValue(PERSON);
	}

	/** The first name. */
	public String getFirstName() {
		return getString(FIRST_NAME);
	}

	/** The e-mail address: the contact's own, else that of the person's account (its attribute "mail"). */
	public String getMail() {
		String mail = getString(MAIL);
		Person person = getPerson();
		if ((mail == null || mail.isEmpty()) && person != null) {
			return person.getString("mail");
		}
		return mail;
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
