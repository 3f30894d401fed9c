// Stand-in for the host framework: a persistent object held in memory; its attribute values live in a map, each commit keeps a copy.
package com.cyrarix.knowledge.objects;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.Wrapper;
import com.cyrarix.knowledge.wrap.WrapperFactory;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLObject;

public class KnowledgeObject implements KnowledgeItem {

	private final DBKnowledgeBase _kb;

	private final MOStructure _table;

	private final ObjectKey _id;

	private final Map<String, Object> _values;

	/** The current object, if this is a historic state of it; else <code>null</code>. */
	private final KnowledgeObject _current;

	/** Copies of the values as committed, by commit number; a <code>null</code> copy marks the deletion. */
	private final TreeMap<Long, Map<String, Object>> _history = new TreeMap<>();

	/** The historic states, by the commit number they are seen in. */
	private final Map<Long, KnowledgeObject> _historicObjects = new HashMap<>();

	/** For a historic state: the commit that wrote its values (at or before the commit it is seen in). */
	private final long _stateCommit;

	private final Map<Long, Revision> _revisions = new HashMap<>();

	private TLClass _type;

	private Wrapper _wrapper;

	private boolean _alive = true;

	private final Date _created = new Date();

	private Date _modified = _created;

	/** Use the knowledge base to create objects (it keeps them). */
	public KnowledgeObject(DBKnowledgeBase kb, String table, long id) {
		_kb = kb;
		_table = MOStructure.getTable(table);
		_id = new ObjectKey(table, new TLID(id));
		_values = new LinkedHashMap<>();
		_current = null;
		_stateCommit = 0;
	}

	/** The state written by the given state commit, seen in the given commit. */
	private KnowledgeObject(KnowledgeObject current, long commit, long stateCommit, Map<String, Object> values) {
		_kb = current._kb;
		_table = current._table;
		_id = new ObjectKey(current._id.getObjectType(), current._id.getObjectName(), commit);
		_values = new LinkedHashMap<>(values);
		_current = current;
		_stateCommit = stateCommit;
		_type = current._type;
		_modified = new Date(current._revisions.get(stateCommit).getDate());
	}

	@Override
	public MOStructure tTable() {
		return _table;
	}

	@Override
	public ObjectKey tId() {
		return _id;
	}

	@Override
	public KnowledgeBase getKnowledgeBase() {
		return _kb;
	}

	/** The model class of this object; may be <code>null</code>. */
	public TLClass getType() {
		return _type;
	}

	public void setType(TLClass type) {
		_type = type;
	}

	@Override
	public synchronized Wrapper getWrapper() {
		if (_wrapper == null) {
			_wrapper = WrapperFactory.createWrapper(this);
		}
		return _wrapper;
	}

	/** Remembers the wrapper of this object (done by the wrapper's constructor). */
	public synchronized void initWrapper(Wrapper wrapper) {
		if (_wrapper == null) {
			_wrapper = wrapper;
		}
	}

	@Override
	public synchronized Object getAttributeValue(String attribute) {
		return _values.get(attribute);
	}

	@Override
	public void setAttributeValue(String attribute, Object value) {
		if (_current != null) {
			throw new IllegalStateException("A historic state can't be written: " + _id);
		}
		_kb.beforeChange(this);
		noteReference(attribute, value);
		if (value instanceof TLObject && ((TLObject) value).tHandle() != null
			&& ((TLObject) value).tHandle().getWrapper() == value) {
			// A reference holds the referenced object itself; its wrapper reads it as the wrapper.
			value = ((TLObject) value).tHandle();
		}
		synchronized (this) {
			if (value == null) {
				_values.remove(attribute);
			} else {
				_values.put(attribute, value);
			}
			_modified = new Date();
		}
		_kb.touched(this);
	}

	/** Lets the table learn that the given attribute holds references to objects of another table. */
	private void noteReference(String attribute, Object value) {
		Object target = value;
		if (target instanceof TLObject) {
			target = ((TLObject) target).tHandle();
		}
		if (target instanceof KnowledgeItem) {
			_table.noteReference(attribute, ((KnowledgeItem) target).tTable());
		}
	}

	/** A copy of all attribute values. */
	public synchronized Map<String, Object> getValues() {
		return new LinkedHashMap<>(_values);
	}

	@Override
	public boolean isInstanceOf(String table) {
		return _table.getName().equals(table);
	}

	@Override
	public boolean isAlive() {
		return _current == null ? _alive : true;
	}

	/** Deletes this object (and the links from and to it) from its knowledge base. */
	public void delete() {
		_kb.delete(this);
	}

	/** Marks this object as deleted (done by the knowledge base). */
	public void markDeleted() {
		_alive = false;
	}

	/** Makes a deleted object live again (done by the knowledge base when a deletion is undone). */
	public void revive() {
		_alive = true;
	}

	/** Gives this object the given values again (done by the knowledge base when changes are undone). */
	public synchronized void restoreValues(Map<String, Object> values) {
		_values.clear();
		_values.putAll(values);
	}

	/** When this object was created. */
	public Date getCreated() {
		return new Date(_created.getTime());
	}

	/** When a value of this object was last set. */
	public Date getModified() {
		return new Date(_modified.getTime());
	}

	/** The commit number this object is seen in; <code>null</code> for the current state. */
	public Long getHistoryContext() {
		return _current == null ? null : Long.valueOf(_id.getHistoryContext());
	}

	/** The current state of this object; <code>null</code> if it is deleted. */
	public KnowledgeObject getCurrentObject() {
		KnowledgeObject current = _current == null ? this : _current;
		return current._alive ? current : null;
	}

	/** The state of this object at the given revision; <code>null</code> if it did not exist then. */
	public synchronized KnowledgeObject getHistoricObject(Revision revision) {
		if (_current != null) {
			return _current.getHistoricObject(revision);
		}
		if (revision == null || revision.isCurrent()) {
			return getCurrentObject();
		}
		Map.Entry<Long, Map<String, Object>> entry = _history.floorEntry(revision.getCommitNumber());
		if (entry == null || entry.getValue() == null) {
			return null;
		}
		return _historicObjects.computeIfAbsent(revision.getCommitNumber(),
			commit -> new KnowledgeObject(this, commit, entry.getKey(), entry.getValue()));
	}

	/** The associations of the given type (any type for <code>null</code>) that start at this object. */
	public Iterator<KnowledgeAssociation> getOutgoingAssociations(String type) {
		List<KnowledgeAssociation> result = new ArrayList<>();
		for (KnowledgeAssociation association : _kb.getAssociations(type)) {
			if (association.getSourceObject() == getCurrentObject()) {
				result.add(association);
			}
		}
		return result.iterator();
	}

	/** All associations that start at this object. */
	public Iterator<KnowledgeAssociation> getOutgoingAssociations() {
		return getOutgoingAssociations(null);
	}

	/** All associations that end at this object. */
	public Iterator<KnowledgeAssociation> getIncomingAssociations() {
		return getIncomingAssociations(null);
	}

	/** The associations of the given type (any type for <code>null</code>) that end at this object. */
	public Iterator<KnowledgeAssociation> getIncomingAssociations(String type) {
		List<KnowledgeAssociation> result = new ArrayList<>();
		for (KnowledgeAssociation association : _kb.getAssociations(type)) {
			if (association.getDestinationObject() == getCurrentObject()) {
				result.add(association);
			}
		}
		return result.iterator();
	}

	/** The commit that created this object; <code>null</code> before its first commit. */
	public synchronized Revision getCreateRevision() {
		KnowledgeObject current = _current == null ? this : _current;
		synchronized (current) {
			return current._history.isEmpty() ? null : current._revisions.get(current._history.firstKey());
		}
	}

	/** The last commit that wrote this state; <code>null</code> before the first commit. */
	public synchronized Revision getLastUpdate() {
		if (_current != null) {
			return _current._revisions.get(_stateCommit);
		}
		Long last = null;
		for (Map.Entry<Long, Map<String, Object>> entry : _history.entrySet()) {
			if (entry.getValue() != null) {
				last = entry.getKey();
			}
		}
		return last == null ? null : _revisions.get(last);
	}

	/** Keeps a copy of the values as written by the given commit (done by the knowledge base). */
	public synchronized void committed(Revision revision) {
		_revisions.put(revision.getCommitNumber(), revision);
		_history.put(revision.getCommitNumber(), new LinkedHashMap<>(_values));
	}

	/** Notes that the given commit deleted this object (done by the knowledge base). */
	public synchronized void committedDeletion(Revision revision) {
		if (!_history.isEmpty()) {
			_revisions.put(revision.getCommitNumber(), revision);
			_history.put(revision.getCommitNumber(), null);
		}
	}

	@Override
	public String toString() {
		return _id.toString();
	}

}
