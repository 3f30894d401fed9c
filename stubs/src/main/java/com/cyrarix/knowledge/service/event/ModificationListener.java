// Stand-in for the host framework: told by the knowledge base about commits and upcoming deletions.
package com.cyrarix.knowledge.service.event;

import java.util.Map;

import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.service.KnowledgeBase;

public interface ModificationListener {

	Modification createModification(KnowledgeBase kb, Map<ObjectKey, ? extends KnowledgeItem> createdObjects,
			Map<ObjectKey, ? extends KnowledgeItem> updatedObjects,
			Map<ObjectKey, ? extends KnowledgeItem> removedObjects);

	Modification notifyUpcomingDeletion(KnowledgeBase kb, KnowledgeItem item);

}
