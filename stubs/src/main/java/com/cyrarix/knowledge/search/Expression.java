// Stand-in for the host framework: a search expression computing a value for a persistent object.
package com.cyrarix.knowledge.search;

import com.cyrarix.knowledge.objects.KnowledgeObject;

public abstract class Expression {

	/** The value of this expression for the given object. */
	public abstract Object eval(KnowledgeObject object);

}
