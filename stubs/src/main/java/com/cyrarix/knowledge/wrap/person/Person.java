// Stand-in for the host framework: a user account (person), kept in the knowledge base; its name is the login name.
package com.cyrarix.knowledge.wrap.person;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.wrap.AbstractWrapper;

public class Person extends AbstractWrapper {

	/** The table of the persons. */
	public static final String TABLE = "Person";

	public Person(KnowledgeObject ko) {
		super(ko);
	}

}
