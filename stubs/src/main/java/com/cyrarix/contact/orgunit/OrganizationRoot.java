// Stand-in for the host framework: the root of the organisation structure, kept as a wrapper.
package com.cyrarix.contact.orgunit;

import com.cyrarix.element.structured.wrap.AttributedStructuredElementWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class OrganizationRoot extends AttributedStructuredElementWrapper implements OrgUnitAll {

	public OrganizationRoot(KnowledgeObject ko) {
		super(ko);
	}
}
