// Stand-in for the host framework: a contact (person, company, stakeholder) kept as a wrapper in the table "Contact".
package com.cyrarix.contact.business;

import com.cyrarix.element.meta.kbbased.AttributedWrapper;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class AbstractContact extends AttributedWrapper {

	public AbstractContact(KnowledgeObject ko) {
		super(ko);
	}
}
