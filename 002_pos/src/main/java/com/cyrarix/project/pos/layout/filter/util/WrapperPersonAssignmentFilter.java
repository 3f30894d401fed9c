package com.cyrarix.project.pos.layout.filter.util;

import com.cyrarix.basic.col.Filter;
import com.cyrarix.contact.business.PersonContact;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.resources.model.ResourceResolver;

/**
 * {@link Filter} accepting the {@link Wrapper}s the current person is assigned to, e.g. as
 * responsible or as member (the "own items").
 */
public class WrapperPersonAssignmentFilter implements Filter<Wrapper> {

	/** Singleton instance. */
	public static final WrapperPersonAssignmentFilter INSTANCE = new WrapperPersonAssignmentFilter();

	/**
	 * Creates a {@link WrapperPersonAssignmentFilter}.
	 * 
	 * @see #INSTANCE
	 */
	protected WrapperPersonAssignmentFilter() {
		// Singleton.
	}

	@Override
	public boolean accept(Wrapper aWrapper) {
		if (aWrapper == null) {
			return false;
		}
		PersonContact theCurrent = PersonContact.getCurrentPersonContact();
		// Without a current person nothing is an own item.
		if (theCurrent == null) {
			return false;
		}
		return ResourceResolver.getInstance().getPersonsFor(aWrapper).contains(theCurrent);
	}

}
