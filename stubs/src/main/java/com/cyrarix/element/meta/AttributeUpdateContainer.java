// Stand-in for the host framework: the planned attribute edits of a form, one per attribute field.
package com.cyrarix.element.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AttributeUpdateContainer {

	private final List<AttributeUpdate> _updates;

	/** A container of the given updates, in their order. */
	public AttributeUpdateContainer(Collection<AttributeUpdate> someUpdates) {
		_updates = new ArrayList<>(someUpdates);
	}

	/** All updates of this container. */
	public List<AttributeUpdate> getAllUpdates() {
		return new ArrayList<>(_updates);
	}
}
