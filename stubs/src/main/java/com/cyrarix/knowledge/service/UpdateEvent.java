// Stand-in for the host framework: the identities of the objects that one commit created, changed and deleted.
package com.cyrarix.knowledge.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import com.cyrarix.dob.identifier.ObjectKey;

public class UpdateEvent {

	private final Collection<ObjectKey> _created;

	private final Collection<ObjectKey> _updated;

	private final Collection<ObjectKey> _deleted;

	public UpdateEvent(Collection<ObjectKey> created, Collection<ObjectKey> updated, Collection<ObjectKey> deleted) {
		_created = Collections.unmodifiableList(new ArrayList<>(created));
		_updated = Collections.unmodifiableList(new ArrayList<>(updated));
		_deleted = Collections.unmodifiableList(new ArrayList<>(deleted));
	}

	/** The objects (existing before) whose values the commit changed. */
	public Collection<ObjectKey> getUpdatedObjectKeys() {
		return _updated;
	}

	/** The objects deleted by the commit. */
	public Collection<ObjectKey> getDeletedObjectKeys() {
		return _deleted;
	}

}
