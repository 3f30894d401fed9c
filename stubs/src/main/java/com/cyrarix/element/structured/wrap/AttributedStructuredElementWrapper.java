// Stand-in for the host framework: a structured element whose attributes are defined by its model type.
package com.cyrarix.element.structured.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class AttributedStructuredElementWrapper extends StructuredElementWrapper {

	public AttributedStructuredElementWrapper(KnowledgeObject ko) {
		super(ko);
	}
}
