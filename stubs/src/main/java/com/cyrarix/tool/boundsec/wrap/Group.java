// Stand-in for the host framework: a named group of persons kept in the knowledge base.
package com.cyrarix.tool.boundsec.wrap;

import java.util.Collection;
import java.util.Iterator;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.person.Person;

public class Group extends AbstractWrapper {

	/** The table of the groups. */
	public static final String TABLE = "Group";

	/** The attribute holding the members (a collection of persons). */
	public static final String MEMBERS = "members";

	/**
	 * Creates the group stored in the given knowledge object.
	 */
	public Group(KnowledgeObject ko) {
		super(ko);
	}

	/**
	 * The group with the given name, or null if there is none.
	 */
	public static Group getGroupByName(String name) {
		Iterator<KnowledgeObject> found =
			PersistencyLayer.getKnowledgeBase().getObjectsByAttribute(TABLE, "name", name);
		while (found.hasNext()) {
			Wrapper wrapper = found.next().getWrapper();
			if (wrapper instanceof Group) {
				return (Group) wrapper;
			}
		}
		return null;
	}

	/**
	 * Whether the given person is a member of this group.
	 */
	public boolean containsPerson(Person person) {
		Object members = getValue(MEMBERS);
		return person != null && members instanceof Collection && ((Collection<?>) members).contains(person);
	}
}
