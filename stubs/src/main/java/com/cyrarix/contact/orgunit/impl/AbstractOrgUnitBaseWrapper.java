// Stand-in for the host framework: base of the org units of the organisation structure, kept as wrappers.
package com.cyrarix.contact.orgunit.impl;

import com.cyrarix.contact.orgunit.OrgUnitAll;
import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class AbstractOrgUnitBaseWrapper extends AttributedStructuredElementWrapper implements OrgUnitAll {

	public AbstractOrgUnitBaseWrapper(KnowledgeObject ko) {
		super(ko);
	}
}
