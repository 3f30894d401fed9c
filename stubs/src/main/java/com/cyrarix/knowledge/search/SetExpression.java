// Stand-in for the host framework: a search expression describing a set of persistent objects.
package com.cyrarix.knowledge.search;

import java.util.List;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;

public abstract class SetExpression {

	/** The live objects of the given knowledge base in this set. */
	public abstract List<KnowledgeObject> eval(KnowledgeBase kb);

}
