// Stand-in for the host framework: labels a person (or person contact) by the full name of the contact.
package com.cyrarix.contact.layout;

import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.layout.LabelProvider;
import com.cyrarix.layout.provider.MetaLabelProvider;

public class PersonContactLabelProvider implements LabelProvider {

	/** The single instance. */
	public static final PersonContactLabelProvider INSTANCE = new PersonContactLabelProvider();

	/**
	 * The full name of the given person contact, or of the contact of the given person; the
	 * person's name if it has no contact.
	 */
	@Override
	public String getLabel(Object object) {
		if (object instanceof Person) {
			PersonContact contact = PersonContact.getPersonContact((Person) object);
			if (contact != null) {
				return contact.getFullname();
			}
		}
		if (object instanceof PersonContact) {
			return ((PersonContact) object).getFullname();
		}
		return MetaLabelProvider.INSTANCE.getLabel(object);
	}
}
