// Stand-in for the host framework: a persistent link of a given type from a source to a destination object.
package com.cyrarix.knowledge.objects;

import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class KnowledgeAssociation extends KnowledgeObject {

	private final KnowledgeObject _source;

	private final KnowledgeObject _destination;

	/** Use the knowledge base to create associations (it keeps them). */
	public KnowledgeAssociation(DBKnowledgeBase kb, String type, long id, KnowledgeObject source,
			KnowledgeObject destination) {
		super(kb, type, id);
		_source = source;
		_destination = destination;
	}

	public KnowledgeObject getSourceObject() {
		return _source;
	}

	public KnowledgeObject getDestinationObject() {
		return _destination;
	}

}
