// Stand-in for the host framework: a document (a wrapper) kept in a web folder.
package com.cyrarix.knowledge.wrap;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public class Document extends AbstractWrapper {

	public Document(KnowledgeObject ko) {
		super(ko);
	}

}
