// Stand-in for the host framework: a persistent link of a given type from a source to a destination object.
package com.cyrarix.knowledge.objects;

import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class KnowledgeAssociation extends KnowledgeObject {

	private KnowledgeObject _source;

	private KnowledgeObject _destination;

	/** Use the knowledge base to create associations (it keeps them). */
	public KnowledgeAssociation(DBKnowledgeBase kb, String type, long id, KnowledgeObject source,
			KnowledgeObject destination) {
		super(kb, type, id);
		_source = source;
		_destination = destination;
		tTable().markAssociation();
	}

	public KnowledgeObject getSourceObject() {
		return _source;
	}

	public KnowledgeObject getDestinationObject() {
		return _destination;
	}

	/** The type (table name) of this link. */
	public String getAssociationType() {
		return tTable().getName();
	}

	/** Lets this link start at the given object. */
	public void setSourceObject(KnowledgeObject source) {
		_source = source;
		touch();
	}

	/** Lets this link end at the given object. */
	public void setDestinationObject(KnowledgeObject destination) {
		_destination = destination;
		touch();
	}

	private void touch() {
		((DBKnowledgeBase) getKnowledgeBase()).touched(this);
	}

}
