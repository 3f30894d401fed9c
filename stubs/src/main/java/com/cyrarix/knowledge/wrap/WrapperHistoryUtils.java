// Stand-in for the host framework: access to earlier committed states of wrappers.
package com.cyrarix.knowledge.wrap;

import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.model.TLObject;

public class WrapperHistoryUtils {

	/** The revision the given object is seen in; {@link Revision#CURRENT} for a current object. */
	public static Revision getRevision(TLObject object) {
		KnowledgeObject handle = object == null ? null : object.tHandle();
		if (handle == null || handle.getHistoryContext() == null) {
			return Revision.CURRENT;
		}
		return HistoryUtils.getRevision(handle.getHistoryContext().longValue());
	}

	/** The commit that created the object; {@link Revision#CURRENT} if it is not committed yet. */
	public static Revision getCreateRevision(TLObject object) {
		KnowledgeObject handle = object == null ? null : object.tHandle();
		Revision result = handle == null ? null : handle.getCreateRevision();
		return result == null ? Revision.CURRENT : result;
	}

	/** The last commit that changed the given state of the object; {@link Revision#CURRENT} if none. */
	public static Revision getLastUpdate(TLObject object) {
		KnowledgeObject handle = object == null ? null : object.tHandle();
		Revision result = handle == null ? null : handle.getLastUpdate();
		return result == null ? Revision.CURRENT : result;
	}

	/** Whether the given object is seen in its current state. */
	public static boolean isCurrent(TLObject object) {
		KnowledgeObject handle = object == null ? null : object.tHandle();
		return handle == null || handle.getHistoryContext() == null;
	}

	/**
	 * The given object as it was at the given revision; <code>null</code> if it did not exist then.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TLObject> T getWrapper(Revision revision, T object) {
		if (object == null) {
			return null;
		}
		KnowledgeObject handle = object.tHandle();
		if (handle == null) {
			return object;
		}
		KnowledgeObject historic = handle.getHistoricObject(revision);
		return historic == null ? null : (T) historic.getWrapper();
	}

	/** The current state of the given object; <code>null</code> if it is deleted. */
	@SuppressWarnings("unchecked")
	public static <T extends TLObject> T getCurrent(T object) {
		if (object == null) {
			return null;
		}
		KnowledgeObject handle = object.tHandle();
		if (handle == null) {
			return object;
		}
		KnowledgeObject current = handle.getCurrentObject();
		return current == null ? null : (T) current.getWrapper();
	}

	/** Whether both are states of the same object. */
	public static boolean equalsObjectName(Wrapper first, Wrapper second) {
		if (first == null || second == null) {
			return first == second;
		}
		if (first.tId() == null || second.tId() == null) {
			return first == second;
		}
		return first.tId().getObjectName().equals(second.tId().getObjectName());
	}

	/** The identity of the given object without the revision it is seen in. */
	public static ObjectKey getUnversionedIdentity(TLObject object) {
		ObjectKey key = object.tId();
		if (key == null || key.getHistoryContext() == ObjectKey.CURRENT) {
			return key;
		}
		return new ObjectKey(key.getObjectType(), key.getObjectName());
	}

	/** Whether both are states (in any revision) of the same object. */
	public static boolean equalsUnversioned(Wrapper first, Wrapper second) {
		return equalsObjectName(first, second);
	}

}
