/*
 * Builds a list of person contacts with exactly one contact for each alive person the person
 * manager returns, kept in the manager's order; the list is filled by initInstance.
 */
package com.cyrarix.project.cost.model.util;

import com.cyrarix.basic.col.LazyListUnmodifyable;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.knowledge.wrap.person.PersonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * This list contains the contacts of all persons from the {@link PersonManager} that are
 * alive.
 */
public class DeferredAlivePersonContacts extends LazyListUnmodifyable<PersonContact> {
	
	@Override
	protected List<PersonContact> initInstance() {
		List<Person> thePersons = (List<Person>) PersonManager.getManager().getAllAlivePersons();
		// Presized to the person count, because the loop below adds exactly one contact per
		// person.
		List<PersonContact> theContacts = new ArrayList<>(thePersons.size());
		
		for (Person thePerson : thePersons) {
			theContacts.add(PersonContact.getPersonContact(thePerson));
		}
		return theContacts;
	}
	
}
