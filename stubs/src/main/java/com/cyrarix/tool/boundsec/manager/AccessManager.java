// Stand-in for the host framework: answers whether the current user has roles on objects (superusers have all; others as their objects say).
package com.cyrarix.tool.boundsec.manager;

import java.util.Collection;

import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.tool.boundsec.BoundObject;
import com.cyrarix.tool.boundsec.wrap.BoundedRole;
import com.cyrarix.util.TLContext;

public class AccessManager {

	private static final AccessManager INSTANCE = new AccessManager();

	/**
	 * The access manager.
	 */
	public static AccessManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Whether the current user has one of the given roles on the given object: a superuser has all
	 * roles; another user needs a role on the object (the stand-in's objects tell whether a person
	 * has any role on them).
	 */
	public boolean hasRole(BoundObject object, Collection<BoundedRole> roles) {
		if (object == null || roles == null) {
			return false;
		}
		if (TLContext.isSuperUser()) {
			return true;
		}
		Person person = TLContext.getContext().getCurrentPersonWrapper();
		return person != null && !roles.isEmpty() && object.hasAnyRole(person);
	}
}
