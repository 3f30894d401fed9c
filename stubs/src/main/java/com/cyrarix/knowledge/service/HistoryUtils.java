// Stand-in for the host framework: revisions of the default knowledge base.
package com.cyrarix.knowledge.service;

import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;

public class HistoryUtils {

	/** The revision the given item is seen in; {@link Revision#CURRENT} for a current item. */
	public static Revision getRevision(KnowledgeItem item) {
		if (item instanceof KnowledgeObject && ((KnowledgeObject) item).getHistoryContext() != null) {
			return getRevision(((KnowledgeObject) item).getHistoryContext().longValue());
		}
		return Revision.CURRENT;
	}

	/** The revision of the given commit number. */
	public static Revision getRevision(long commitNumber) {
		return ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getRevision(commitNumber);
	}

	/** The last commit at or before the given time; {@link Revision#INITIAL} if there was none then. */
	public static Revision getRevisionAt(long time) {
		Revision result = Revision.INITIAL;
		for (Revision revision : ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).getRevisions()) {
			if (revision.getDate() <= time) {
				result = revision;
			}
		}
		return result;
	}

	/** The revision the current session sees: the present state, as all changes are seen at once. */
	public static Revision getSessionRevision() {
		return Revision.CURRENT;
	}

}
