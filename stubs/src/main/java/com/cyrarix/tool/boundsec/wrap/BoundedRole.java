// Stand-in for the host framework: a role that persons can have on bound objects (a wrapper over its knowledge object).
package com.cyrarix.tool.boundsec.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.AbstractWrapper;

public class BoundedRole extends AbstractWrapper {

	/**
	 * Creates the role stored in the given knowledge object.
	 */
	public BoundedRole(KnowledgeObject ko) {
		super(ko);
	}
}
