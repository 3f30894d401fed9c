// Stand-in for the host framework: a search over the knowledge base: a set of objects, optionally ordered.
package com.cyrarix.knowledge.search;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;

public class RevisionQuery<T> {

	private final SetExpression _search;

	private final Comparator<KnowledgeObject> _order;

	public RevisionQuery(SetExpression search, Comparator<KnowledgeObject> order) {
		_search = search;
		_order = order;
	}

	/** Runs this search on the given knowledge base. */
	@SuppressWarnings("unchecked")
	public List<T> search(KnowledgeBase kb) {
		List<KnowledgeObject> found = new ArrayList<>(_search.eval(kb));
		if (_order != null) {
			found.sort(_order);
		}
		return (List<T>) found;
	}

}
