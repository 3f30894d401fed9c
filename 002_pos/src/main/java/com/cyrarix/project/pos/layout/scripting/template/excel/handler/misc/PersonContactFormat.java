/*
 * Resolves the person named in a script cell to its contact. The name is looked up in the
 * objects of the earlier actions of the script, which hold either the Person or its PersonContact
 * (as CreatePersonContactTestHandler returns it).
 */
package com.cyrarix.project.pos.layout.scripting.template.excel.handler.misc;

import com.cyrarix.basic.StringServices;
import com.cyrarix.contact.business.ContactFactory;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.person.Person;

import java.util.Map;

/**
 * Resolves a name in an excel test action to a {@link PersonContact}.
 */
public class PersonContactFormat {

	/**
	 * The contact of the person with the given name.
	 * 
	 * @param aName
	 *        The name of the person in the given objects, may be <code>null</code> or empty.
	 * @param someObjects
	 *        The objects created by the script so far, indexed by name.
	 * @return The contact, <code>null</code> when no name is given.
	 * @throws IllegalArgumentException
	 *         When the name is given but denotes neither a {@link Person} nor a
	 *         {@link PersonContact}.
	 */
	public static PersonContact getPersonContact(String aName, Map<String, Object> someObjects) {
		if (StringServices.isEmpty(aName)) {
			return null;
		}
		Object theObject = someObjects.get(aName.trim());
		if (theObject instanceof PersonContact) {
			return (PersonContact) theObject;
		}
		if (theObject instanceof Person) {
			return ContactFactory.getInstance().getContactForPerson((Person) theObject);
		}
		throw new IllegalArgumentException("Failed to find person named '" + aName + "' (found: " + theObject + ")!");
	}
}
