// Stand-in for the host framework: creates and finds contacts (objects of the table "Contact", types of the module "Contact").
package com.cyrarix.contact.business;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.model.TLClass;
import com.cyrarix.util.model.ModelService;

public class ContactFactory {

	/** The table of the contacts and the module of their types. */
	public static final String CONTACT = "Contact";

	private static final ContactFactory INSTANCE = new ContactFactory();

	public static ContactFactory getInstance() {
		return INSTANCE;
	}

	/** Creates a contact of the contact type of the given name, wrapped by the class bound to that type. */
	public AbstractContact createNewContact(String aName, String aType) {
		TLClass type = (TLClass) ModelService.getApplicationModel().getModule(CONTACT).getType(aType);
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		KnowledgeObject ko = kb.createKnowledgeObject(CONTACT, type);
		Wrapper contact = ko.getWrapper();
		if (!(contact instanceof AbstractContact)) {
			kb.delete(ko);
			throw new IllegalStateException("The class bound to type " + type + " does not create contacts: " + contact);
		}
		contact.setValue("name", aName);
		return (AbstractContact) contact;
	}

	/** All live contacts of the contact type of the given name, ordered by name. */
	public List<AbstractContact> getAllContacts(String aType) {
		List<AbstractContact> result = getAllContactsUnsorted(aType);
		result.sort(Comparator.comparing(Wrapper::getName, Comparator.nullsLast(String::compareTo)));
		return result;
	}

	/** All live contacts of the contact type of the given name, in no particular order. */
	public List<AbstractContact> getAllContactsUnsorted(String aType) {
		List<AbstractContact> result = new ArrayList<>();
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		for (KnowledgeObject ko : kb.getAllKnowledgeObjects(CONTACT)) {
			TLClass type = ko.getType();
			if (!ko.isAlive() || type == null || !type.getName().equals(aType)) {
				continue;
			}
			Wrapper contact = ko.getWrapper();
			if (contact instanceof AbstractContact) {
				result.add((AbstractContact) contact);
			}
		}
		return result;
	}

	/** Deletes the given contact. */
	public void deleteContact(AbstractContact aContact) {
		if (aContact != null && aContact.tValid()) {
			aContact.tDelete();
		}
	}

	/** The contact whose attribute "person" holds the given person; <code>null</code> if there is none. */
	public PersonContact getContactForPerson(Person aPerson) {
		if (aPerson == null) {
			return null;
		}
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		for (KnowledgeObject ko : kb.getAllKnowledgeObjects(CONTACT)) {
			Wrapper contact = ko.getWrapper();
			if (contact instanceof PersonContact && contact.getValue(PersonContact.PERSON) == aPerson) {
				return (PersonContact) contact;
			}
		}
		return null;
	}
}
