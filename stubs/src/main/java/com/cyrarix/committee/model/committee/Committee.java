// Stand-in for the host framework: a committee, kept as a wrapper; it is linked to the business objects it governs.
package com.cyrarix.committee.model.committee;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class Committee extends AttributedWrapper {

	/** The table of the committees. */
	public static final String TABLE = "Committee";

	/** Attribute holding the business objects (e.g. project elements, org units) the committee belongs to. */
	public static final String LINKED_OBJECTS = "linkedObjects";

	/** Attribute holding whether the committee is active (not set: active). */
	public static final String ACTIVE = "active";

	public Committee(KnowledgeObject ko) {
		super(ko);
	}

	/** Whether the committee is active: its attribute {@link #ACTIVE} is not {@link Boolean#FALSE}. */
	public boolean isActive() {
		return !Boolean.FALSE.equals(getValue(ACTIVE));
	}
}
