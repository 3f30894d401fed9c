// Stand-in for the host framework: identity helpers for wrapped knowledge objects.
package com.cyrarix.knowledge.service;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.identifier.ObjectKey;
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

}
