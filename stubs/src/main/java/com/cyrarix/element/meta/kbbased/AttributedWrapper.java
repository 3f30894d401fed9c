// Stand-in for the host framework: a wrapper whose attributes are defined by its model type; values live on the knowledge object.
package com.cyrarix.element.meta.kbbased;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.tool.boundsec.wrap.AbstractBoundWrapper;

public abstract class AttributedWrapper extends AbstractBoundWrapper {

	public AttributedWrapper(KnowledgeObject ko) {
		super(ko);
	}

	/** Stores the given flag in the given attribute. */
	public void setBoolean(String attribute, boolean value) {
		setValue(attribute, Boolean.valueOf(value));
	}
}
