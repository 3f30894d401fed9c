// Stand-in for the host framework: the identity of a persistent object (its table, its identifier and the revision it is seen in).
package com.cyrarix.dob.identifier;

import java.util.Objects;

import com.cyrarix.basic.TLID;
import com.cyrarix.dob.MetaObject;
import com.cyrarix.dob.meta.MOStructure;

public class ObjectKey {

	/** The history context of an object in its current state. */
	public static final long CURRENT = Long.MAX_VALUE;

	private final MetaObject _objectType;

	private final TLID _objectName;

	private final long _historyContext;

	public ObjectKey(String objectType, TLID objectName) {
		this(MOStructure.getTable(objectType), objectName, CURRENT);
	}

	public ObjectKey(String objectType, TLID objectName, long historyContext) {
		this(MOStructure.getTable(objectType), objectName, historyContext);
	}

	public ObjectKey(MetaObject objectType, TLID objectName) {
		this(objectType, objectName, CURRENT);
	}

	public ObjectKey(MetaObject objectType, TLID objectName, long historyContext) {
		_objectType = objectType;
		_objectName = objectName;
		_historyContext = historyContext;
	}

	/** The table the object is kept in. */
	public MetaObject getObjectType() {
		return _objectType;
	}

	/** The identifier of the object (the same in all revisions). */
	public TLID getObjectName() {
		return _objectName;
	}

	/** The commit number the object is seen in; {@link #CURRENT} for the current state. */
	public long getHistoryContext() {
		return _historyContext;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof ObjectKey)) {
			return false;
		}
		ObjectKey key = (ObjectKey) other;
		return _historyContext == key._historyContext && Objects.equals(_objectName, key._objectName)
			&& Objects.equals(_objectType, key._objectType);
	}

	@Override
	public int hashCode() {
		return Objects.hash(_objectType, _objectName, _historyContext);
	}

	@Override
	public String toString() {
		return _objectType + ":" + _objectName + (_historyContext == CURRENT ? "" : "@" + _historyContext);
	}

}
