// Stand-in for the host framework: the arguments of a prepared search: the revision to search in and the object searched for.
package com.cyrarix.knowledge.search;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.Revision;

public class RevisionQueryArguments {

	private final Revision _revision;

	private final KnowledgeObject _object;

	public RevisionQueryArguments(Revision revision, KnowledgeObject object) {
		_revision = revision;
		_object = object;
	}

	/** The revision to search in. */
	public Revision getRevision() {
		return _revision;
	}

	/** The object the search is about. */
	public KnowledgeObject getObject() {
		return _object;
	}

}
