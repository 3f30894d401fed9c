// Stand-in for the host framework: the knowledge base, keeping all objects and links in memory.
package com.cyrarix.knowledge.service.db2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.meta.MOReference;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeAssociation;
import com.cyrarix.knowledge.objects.KnowledgeItem;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.CommitHandler;
import com.cyrarix.knowledge.search.CompiledQuery;
import com.cyrarix.knowledge.search.RevisionQueryArguments;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.Transaction;
import com.cyrarix.knowledge.service.UpdateEvent;
import com.cyrarix.knowledge.service.UpdateListener;
import com.cyrarix.knowledge.service.event.Modification;
import com.cyrarix.knowledge.service.event.ModificationListener;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;

public class DBKnowledgeBase implements KnowledgeBase, CommitHandler {

	private final Map<ObjectKey, KnowledgeObject> _objects = new LinkedHashMap<>();

	private final Map<TLID, KnowledgeObject> _objectsByName = new LinkedHashMap<>();

	private final List<ModificationListener> _listeners = new CopyOnWriteArrayList<>();

	private final List<UpdateListener> _updateListeners = new CopyOnWriteArrayList<>();

	private final Map<ObjectKey, KnowledgeItem> _created = new LinkedHashMap<>();

	private final Map<ObjectKey, KnowledgeItem> _updated = new LinkedHashMap<>();

	private final Map<ObjectKey, KnowledgeItem> _removed = new LinkedHashMap<>();

	private long _nextId = 1;

	private long _lastCommit = 0;

	private Revision _lastRevision;

	private final Map<Long, Revision> _revisions = new LinkedHashMap<>();

	/** What the changes in each open transaction overwrote, to undo them on its rollback. */
	private final Map<Transaction, Journal> _journals = new LinkedHashMap<>();

	/** The objects created, the values before the first change and the items deleted in a transaction. */
	private static final class Journal {

		final List<KnowledgeObject> _created = new ArrayList<>();

		final Map<KnowledgeObject, Map<String, Object>> _before = new LinkedHashMap<>();

		final List<KnowledgeItem> _deleted = new ArrayList<>();
	}

	@Override
	public synchronized KnowledgeObject createKnowledgeObject(String table, TLClass type) {
		KnowledgeObject result = new KnowledgeObject(this, table, _nextId++);
		result.setType(type);
		_objects.put(result.tId(), result);
		_objectsByName.put(result.tId().getObjectName(), result);
		_created.put(result.tId(), result);
		_journals.values().forEach(journal -> journal._created.add(result));
		return result;
	}

	@Override
	public synchronized KnowledgeAssociation createAssociation(KnowledgeObject source, KnowledgeObject destination,
			String type) {
		KnowledgeAssociation result = new KnowledgeAssociation(this, type, _nextId++, source, destination);
		_objects.put(result.tId(), result);
		_objectsByName.put(result.tId().getObjectName(), result);
		_created.put(result.tId(), result);
		_journals.values().forEach(journal -> journal._created.add(result));
		return result;
	}

	@Override
	public void delete(KnowledgeItem item) {
		if (item instanceof KnowledgeObject && ((KnowledgeObject) item).getHistoryContext() != null) {
			throw new IllegalStateException("A historic state can't be deleted: " + item.tId());
		}
		if (!item.isAlive()) {
			return;
		}
		for (ModificationListener listener : _listeners) {
			Modification modification = listener.notifyUpcomingDeletion(this, item);
			if (modification != null) {
				modification.execute();
			}
		}
		List<KnowledgeAssociation> links = new ArrayList<>();
		synchronized (this) {
			for (KnowledgeObject object : _objects.values()) {
				if (object instanceof KnowledgeAssociation) {
					KnowledgeAssociation link = (KnowledgeAssociation) object;
					if (link.getSourceObject() == item || link.getDestinationObject() == item) {
						links.add(link);
					}
				}
			}
		}
		for (KnowledgeAssociation link : links) {
			delete(link);
		}
		if (item instanceof KnowledgeObject && !(item instanceof KnowledgeAssociation)) {
			removeReferences((KnowledgeObject) item);
		}
		synchronized (this) {
			_objects.remove(item.tId());
			_objectsByName.remove(item.tId().getObjectName());
			_created.remove(item.tId());
			_updated.remove(item.tId());
			_removed.put(item.tId(), item);
			_journals.values().forEach(journal -> journal._deleted.add(item));
			if (item instanceof KnowledgeObject) {
				((KnowledgeObject) item).markDeleted();
			}
		}
	}

	/** Notes the values of the given object before it changes (done by the object). */
	public synchronized void beforeChange(KnowledgeObject object) {
		for (Journal journal : _journals.values()) {
			if (!journal._created.contains(object)) {
				journal._before.putIfAbsent(object, object.getValues());
			}
		}
	}

	/** Notes a change of the given object (done by the object). */
	public synchronized void touched(KnowledgeObject object) {
		if (object.isAlive() && !_created.containsKey(object.tId())) {
			_updated.put(object.tId(), object);
		}
	}

	@Override
	public synchronized Collection<KnowledgeObject> getAllKnowledgeObjects(String table) {
		List<KnowledgeObject> result = new ArrayList<>();
		for (KnowledgeObject object : _objects.values()) {
			if (object.isInstanceOf(table)) {
				result.add(object);
			}
		}
		return result;
	}

	@Override
	public synchronized Iterator<KnowledgeObject> getObjectsByAttribute(String table, String attribute,
			Object value) {
		List<KnowledgeObject> result = new ArrayList<>();
		for (KnowledgeObject object : getAllKnowledgeObjects(table)) {
			if (Objects.equals(object.getAttributeValue(attribute), value)) {
				result.add(object);
			}
		}
		return result.iterator();
	}

	/** All live links of the given type (of any type for <code>null</code>). */
	public synchronized List<KnowledgeAssociation> getAssociations(String type) {
		List<KnowledgeAssociation> result = new ArrayList<>();
		for (KnowledgeObject object : _objects.values()) {
			if (object instanceof KnowledgeAssociation && (type == null || object.isInstanceOf(type))) {
				result.add((KnowledgeAssociation) object);
			}
		}
		return result;
	}

	/** All live objects whose model class is the given class or one of its sub classes. */
	public synchronized List<KnowledgeObject> getObjectsOfType(TLClass type) {
		List<KnowledgeObject> result = new ArrayList<>();
		for (KnowledgeObject object : _objects.values()) {
			TLClass objectType = object.getType();
			if (objectType != null && objectType.isSpecializationOf(type)) {
				result.add(object);
			}
		}
		return result;
	}

	/** All live objects of all tables. */
	public synchronized List<KnowledgeObject> getAllObjects() {
		return new ArrayList<>(_objects.values());
	}

	/**
	 * Takes the given object out of the values of the multiple references of all other objects
	 * (its links, as {@link #delete(KnowledgeItem)} deletes its associations); a single reference
	 * keeps the deleted object, as it was when the reference was set.
	 */
	private void removeReferences(KnowledgeObject deleted) {
		for (KnowledgeObject object : getAllObjects()) {
			for (Map.Entry<String, Object> entry : object.getValues().entrySet()) {
				Object value = entry.getValue();
				if (value instanceof Collection && ((Collection<?>) value).stream().anyMatch(element -> refersTo(element, deleted))) {
					Collection<Object> rest = value instanceof Set ? new LinkedHashSet<>() : new ArrayList<>();
					for (Object element : (Collection<?>) value) {
						if (!refersTo(element, deleted)) {
							rest.add(element);
						}
					}
					object.setAttributeValue(entry.getKey(), rest);
				}
			}
		}
	}

	private static boolean refersTo(Object value, KnowledgeObject object) {
		return value == object || value instanceof TLObject && ((TLObject) value).tHandle() == object;
	}

	/**
	 * Searches, per table, for the objects that refer to an object of the given table: by the given
	 * reference only, or by any reference to that table if none is given.
	 */
	public <E> Map<MetaObject, CompiledQuery<E>> anyRefereesQuery(MOStructure table, MOReference reference,
			Boolean includeHistoric, Class<E> resultType) {
		Map<MetaObject, CompiledQuery<E>> result = new LinkedHashMap<>();
		for (MOStructure referee : MOStructure.getTables()) {
			List<MOReference> references = new ArrayList<>();
			for (MOReference candidate : referee.getReferences()) {
				boolean fits = reference == null ? table.isSubtypeOf(candidate.getMetaObject())
					: candidate.getName().equals(reference.getName()) && referee == reference.getOwner();
				if (fits) {
					references.add(candidate);
				}
			}
			if (!references.isEmpty()) {
				result.put(referee, new CompiledQuery<>(this, referee, references, resultType));
			}
		}
		return result;
	}

	/** The arguments of a referee search for the given object in the given revision. */
	public RevisionQueryArguments anyRefereesArguments(Revision revision, KnowledgeObject object) {
		return new RevisionQueryArguments(revision, object);
	}

	/** The handler of the changes now being made (this knowledge base, as changes are kept at once). */
	public CommitHandler getCurrentContext() {
		return this;
	}

	@Override
	public synchronized KnowledgeObject resolveObjectKey(ObjectKey key) {
		return _objects.get(key);
	}

	/** The live object with the given identifier (in any table), or <code>null</code>. */
	public synchronized KnowledgeObject resolveObjectName(TLID name) {
		return _objectsByName.get(name);
	}

	@Override
	public synchronized Transaction beginTransaction() {
		Transaction result = new Transaction(this);
		_journals.put(result, new Journal());
		return result;
	}

	/** Forgets what the given transaction overwrote (done by the transaction when it ends). */
	public synchronized void ended(Transaction tx) {
		_journals.remove(tx);
	}

	/**
	 * Undoes the changes made in the given open transaction (done by its rollback): its new objects
	 * are gone, its deleted items live again and its changed objects get their values back.
	 */
	public synchronized void undo(Transaction tx) {
		Journal journal = _journals.remove(tx);
		if (journal == null) {
			return;
		}
		for (KnowledgeObject object : journal._created) {
			_objects.remove(object.tId());
			_objectsByName.remove(object.tId().getObjectName());
			_created.remove(object.tId());
			_updated.remove(object.tId());
			_removed.remove(object.tId());
			object.markDeleted();
		}
		for (KnowledgeItem item : journal._deleted) {
			if (item instanceof KnowledgeObject && !journal._created.contains(item)) {
				_objects.put(item.tId(), (KnowledgeObject) item);
				_objectsByName.put(item.tId().getObjectName(), (KnowledgeObject) item);
				_removed.remove(item.tId());
				((KnowledgeObject) item).revive();
			}
		}
		journal._before.forEach(KnowledgeObject::restoreValues);
	}

	@Override
	public boolean commit() {
		Map<ObjectKey, KnowledgeItem> created;
		Map<ObjectKey, KnowledgeItem> updated;
		Map<ObjectKey, KnowledgeItem> removed;
		synchronized (this) {
			created = new LinkedHashMap<>(_created);
			updated = new LinkedHashMap<>(_updated);
			removed = new LinkedHashMap<>(_removed);
		}
		for (ModificationListener listener : _listeners) {
			Modification modification = listener.createModification(this, created, updated, removed);
			if (modification != null) {
				modification.execute();
			}
		}
		UpdateEvent event;
		synchronized (this) {
			event = new UpdateEvent(_created.keySet(), _updated.keySet(), _removed.keySet());
			_lastCommit++;
			_lastRevision = new Revision(_lastCommit);
			for (KnowledgeItem item : _created.values()) {
				((KnowledgeObject) item).committed(_lastRevision);
			}
			for (KnowledgeItem item : _updated.values()) {
				((KnowledgeObject) item).committed(_lastRevision);
			}
			for (KnowledgeItem item : _removed.values()) {
				((KnowledgeObject) item).committedDeletion(_lastRevision);
			}
			_revisions.put(_lastCommit, _lastRevision);
			_created.clear();
			_updated.clear();
			_removed.clear();
		}
		for (UpdateListener listener : _updateListeners) {
			listener.notifyUpdate(this, event);
		}
		return true;
	}

	@Override
	public boolean rollback() {
		return true;
	}

	/** The revision of the given commit; a revision of that number if there was no such commit. */
	public synchronized Revision getRevision(long commitNumber) {
		Revision result = _revisions.get(commitNumber);
		return result != null ? result : new Revision(commitNumber, new Date(0));
	}

	/** All commits so far, oldest first. */
	public synchronized List<Revision> getRevisions() {
		return new ArrayList<>(_revisions.values());
	}

	/** The revision of the last commit, or <code>null</code> before the first commit. */
	public synchronized Revision getLastRevision() {
		return _lastRevision;
	}

	@Override
	public void addModificationListener(ModificationListener listener) {
		_listeners.add(listener);
	}

	@Override
	public void removeModificationListener(ModificationListener listener) {
		_listeners.remove(listener);
	}

	@Override
	public void addUpdateListener(UpdateListener listener) {
		_updateListeners.add(listener);
	}

	@Override
	public void removeUpdateListener(UpdateListener listener) {
		_updateListeners.remove(listener);
	}

}
