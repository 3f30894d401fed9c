// Stand-in for the host framework: an object that access rights are bound to.
package com.cyrarix.tool.boundsec;

import com.cyrarix.knowledge.wrap.person.Person;

public interface BoundObject {

	/**
	 * The object whose rights this object inherits, or null.
	 */
	default BoundObject getSecurityParent() {
		return null;
	}

	/**
	 * Whether the given person has any role on this object. The stand-in models no role
	 * assignments, so no person has a role.
	 */
	default boolean hasAnyRole(Person person) {
		return false;
	}
}
