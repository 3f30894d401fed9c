// Stand-in for the host framework: an object that access rights are bound to.
package com.cyrarix.tool.boundsec;

import java.util.Iterator;
import java.util.Objects;

import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.model.TLObject;

public interface BoundObject {

	/**
	 * The object whose rights this object inherits, or null.
	 */
	default BoundObject getSecurityParent() {
		return null;
	}

	/**
	 * Whether the given person has any role on this object: a "hasRole" link from this object to a
	 * role names the person in its attribute "person".
	 */
	default boolean hasAnyRole(Person person) {
		if (person == null || !(this instanceof TLObject)) {
			return false;
		}
		KnowledgeObject handle = ((TLObject) this).tHandle();
		if (handle == null) {
			return false;
		}
		for (Iterator<KnowledgeAssociation> links = handle.getOutgoingAssociations("hasRole"); links.hasNext();) {
			if (Objects.equals(links.next().getAttributeValue("person"), person.getName())) {
				return true;
			}
		}
		return false;
	}
}
