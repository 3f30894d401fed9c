// Stand-in for the host framework: revisions of the default knowledge base.
package com.cyrarix.knowledge.service;

import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class HistoryUtils {

	/** The revision the given item is seen in; {@link Revision#CURRENT} for a current item. */
	public static Revision getRevision(KnowledgeItem item) {
		if (item instanceof KnowledgeObject && ((KnowledgeObject) item).getHistoryContext() != null) {
			return ((KnowledgeObject) item).getLastUpdate();
		}
		return Revision.CURRENT;
	}

	/** The revision of the given commit number. */
	public static Revision getRevision(long commitNumber) {
		return ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getRevision(commitNumber);
	}

}
