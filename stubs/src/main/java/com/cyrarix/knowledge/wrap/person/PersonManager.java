// Stand-in for the host framework: finds and creates the persons of the knowledge base.
package com.cyrarix.knowledge.wrap.person;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.util.TLModelUtil;
import com.cyrarix.util.TLContext;

public class PersonManager {

	/** The module that provides the person manager. */
	public static class Module {

		public static final Module INSTANCE = new Module();

		public PersonManager getImplementationInstance() {
			return getManager();
		}

	}

	private static final PersonManager INSTANCE = new PersonManager();

	public static PersonManager getManager() {
		return INSTANCE;
	}

	/** The person of the given login name, or <code>null</code>. */
	public Person getPersonByName(String name) {
		Iterator<KnowledgeObject> found = kb().getObjectsByAttribute(Person.TABLE, "name", name);
		return found.hasNext() ? (Person) found.next().getWrapper() : null;
	}

	/** Creates a person of the given login name. */
	public synchronized Person createPerson(String name) {
		TLClass type = (TLClass) TLModelUtil.findType(Person.TABLE, Person.TABLE);
		if (type.getImplementationClass() == null) {
			type.setImplementationClass(Person.class);
		}
		KnowledgeObject ko = kb().createKnowledgeObject(Person.TABLE, type);
		ko.setAttributeValue("name", name);
		return (Person) ko.getWrapper();
	}

	/** All persons that are not deleted. */
	public List<Person> getAllAlivePersons() {
		List<Person> result = new ArrayList<>();
		for (KnowledgeObject ko : kb().getAllKnowledgeObjects(Person.TABLE)) {
			result.add((Person) ko.getWrapper());
		}
		return result;
	}

	/** The person of the current user, or <code>null</code>. */
	public Person getCurrentPerson() {
		return TLContext.getContext().getCurrentPersonWrapper();
	}

	private static KnowledgeBase kb() {
		return PersistencyLayer.getKnowledgeBase();
	}

}
