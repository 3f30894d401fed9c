// Stand-in for the host framework: a key of a storage; model objects given as coordinates are kept as their identifiers.
package com.cyrarix.perf.db;

import java.util.Arrays;

import com.cyrarix.basic.TLID;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.PersistencyLayer;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.WrapperHistoryUtils;
import com.cyrarix.model.TLObject;

public abstract class AbstractStorageEntry implements StorageTuple {

	private Object[] _ids;

	private Revision _revision = Revision.CURRENT;

	private StorageTuple _value;

	public AbstractStorageEntry() {
		super();
	}

	public AbstractStorageEntry(Revision revision) {
		setRevision(revision);
	}

	public AbstractStorageEntry(Object[] ids) {
		_ids = ids.clone();
	}

	public AbstractStorageEntry(Object[] ids, Revision revision) {
		this(ids);
		setRevision(revision);
	}

	/** A copy of the given entry (its coordinates and revision). */
	public AbstractStorageEntry(AbstractStorageEntry entry) {
		_ids = entry.ids().clone();
		_revision = entry._revision;
	}

	/** The table names of the objects allowed at the given coordinate; <code>null</code> if any. */
	public String[] getTypes(int index) {
		return null;
	}

	/** A new tuple for the value stored under this key; <code>null</code> if values are plain. */
	protected StorageTuple createValue() {
		return null;
	}

	private Object[] ids() {
		if (_ids == null) {
			_ids = new Object[size()];
		}
		return _ids;
	}

	@Override
	public Object[] asVector() {
		return ids().clone();
	}

	@Override
	public Object getObject(int index) {
		return initObject(index, ids()[index]);
	}

	/** Sets the coordinate; a model object is kept as its identifier. */
	public void setObject(int index, Object value) {
		ids()[index] = value instanceof TLObject ? identifier((TLObject) value) : value;
	}

	private static Object identifier(TLObject object) {
		return object.tId() == null ? object : object.tId().getObjectName();
	}

	/** The object of the given stored coordinate: identifiers are resolved to their objects. */
	protected Object initObject(int index, Object id) {
		if (id instanceof TLID) {
			KnowledgeObject ko = ((DBKnowledgeBase) PersistencyLayer.getKnowledgeBase()).resolveObjectName((TLID) id);
			if (ko == null) {
				return null;
			}
			return _revision.isCurrent() ? ko.getWrapper() : WrapperHistoryUtils.getWrapper(_revision, ko.getWrapper());
		}
		return id;
	}

	@Override
	public Revision getRevision() {
		return _revision;
	}

	public void setRevision(Revision revision) {
		_revision = revision == null ? Revision.CURRENT : revision;
	}

	@Override
	public StorageTuple getStorageValue() {
		return _value;
	}

	/** Attaches the value stored under this key (done by the storage that read it). */
	void initStorageValue(Object value) {
		StorageTuple valueTuple = createValue();
		if (valueTuple instanceof ValFlagDescTuple && value instanceof Number) {
			((ValFlagDescTuple) valueTuple).setDouble(((Number) value).doubleValue());
		}
		_value = valueTuple;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + Arrays.toString(ids()) + (_revision.isCurrent() ? "" : "@" + _revision);
	}

}
