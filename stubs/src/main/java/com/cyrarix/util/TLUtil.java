// Stand-in for the host framework: helpers for persistent objects.
package com.cyrarix.util;

import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public class TLUtil {

	/**
	 * Creates an association of the given type from the source to the destination in the source's
	 * knowledge base.
	 */
	public static KnowledgeAssociation createKnowledgeAssociation(String type, KnowledgeObject source,
			KnowledgeObject destination) {
		return source.getKnowledgeBase().createAssociation(source, destination, type);
	}
}
