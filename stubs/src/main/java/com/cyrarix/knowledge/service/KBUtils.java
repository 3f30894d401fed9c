// Stand-in for the host framework: identity and link helpers for wrapped knowledge objects.
package com.cyrarix.knowledge.service;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.model.TLObject;

public class KBUtils {

	/** The identifier of the object behind the given wrapper (the same in all revisions). */
	public static TLID getWrappedObjectName(TLObject wrapper) {
		ObjectKey key = wrapper.tId();
		return key == null ? null : key.getObjectName();
	}

	/** The identity of the object behind the given wrapper. */
	public static ObjectKey getWrappedObjectKey(TLObject wrapper) {
		return wrapper.tId();
	}

	/** The identity of the object behind the given wrapper as text; <code>null</code> if it has none. */
	public static String getWrappedObjectKeyString(TLObject wrapper) {
		ObjectKey key = wrapper.tId();
		return key == null ? null : key.toString();
	}

	/** The type of the given link. */
	public static String getKAType(KnowledgeAssociation link) {
		return link.getAssociationType();
	}

	/** Lets the given link start at the object behind the given wrapper. */
	public static void changeSource(KnowledgeAssociation link, TLObject newSource) {
		link.setSourceObject(newSource.tHandle());
	}

	/** Lets the given link end at the object behind the given wrapper. */
	public static void changeDestination(KnowledgeAssociation link, TLObject newDestination) {
		link.setDestinationObject(newDestination.tHandle());
	}

}
