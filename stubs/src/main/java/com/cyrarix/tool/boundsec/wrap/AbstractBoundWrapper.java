// Stand-in for the host framework: a wrapper that access rights can be bound to.
package com.cyrarix.tool.boundsec.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.AbstractWrapper;
import com.cyrarix.tool.boundsec.BoundObject;

public abstract class AbstractBoundWrapper extends AbstractWrapper implements BoundObject {

	/**
	 * Creates the wrapper of the given knowledge object.
	 */
	public AbstractBoundWrapper(KnowledgeObject ko) {
		super(ko);
	}
}
