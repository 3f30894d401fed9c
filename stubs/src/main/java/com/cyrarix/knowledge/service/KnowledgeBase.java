// Stand-in for the host framework: the store of persistent objects (held in memory).
package com.cyrarix.knowledge.service;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.search.RevisionQuery;
import com.cyrarix.knowledge.service.event.ModificationListener;
import com.cyrarix.model.TLClass;

public interface KnowledgeBase {

	/** Creates a new object in the given table, of the given model class (may be <code>null</code>). */
	KnowledgeObject createKnowledgeObject(String table, TLClass type);

	/** Creates a new object in the given table. */
	default KnowledgeObject createKnowledgeObject(String table) {
		return createKnowledgeObject(table, null);
	}

	/** Creates a link of the given type from the source to the destination. */
	KnowledgeAssociation createAssociation(KnowledgeObject source, KnowledgeObject destination, String type);

	/** Deletes the given item (and the links from and to it). */
	void delete(KnowledgeItem item);

	/** All live objects of the given table. */
	Collection<KnowledgeObject> getAllKnowledgeObjects(String table);

	/** All live objects of the given table whose attribute has the given value. */
	Iterator<KnowledgeObject> getObjectsByAttribute(String table, String attribute, Object value);

	/** The live object with the given identity, or <code>null</code>. */
	KnowledgeObject resolveObjectKey(ObjectKey key);

	/** The objects found by the given search. */
	default <E> List<E> search(RevisionQuery<E> query) {
		return query.search(this);
	}

	Transaction beginTransaction();

	/** Commits the changes made since the last commit; always succeeds. */
	boolean commit();

	/** Changes are kept in memory at once, so there is nothing to undo. */
	boolean rollback();

	void addModificationListener(ModificationListener listener);

	void removeModificationListener(ModificationListener listener);

	/** Lets the given listener be told about the objects changed by each commit. */
	void addUpdateListener(UpdateListener listener);

	void removeUpdateListener(UpdateListener listener);

}
