// Stand-in for the host framework: an object of the model whose attribute values can be read and written.
package com.cyrarix.model;

import java.util.Optional;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public interface TLObject {

	Object getValue(String attribute);

	void setValue(String attribute, Object value);

	TLStructuredType tType();

	boolean tValid();

	void tDelete();

	/** Why this object may not be deleted; empty if it may. */
	default Optional<ResKey> tDeleteVeto() {
		return Optional.empty();
	}

	KnowledgeObject tHandle();

	MOStructure tTable();

	default ObjectKey tId() {
		KnowledgeObject handle = tHandle();
		return handle == null ? null : handle.tId();
	}

	default Object tValue(TLStructuredTypePart part) {
		return getValue(part.getName());
	}

	default void tUpdate(TLStructuredTypePart part, Object value) {
		setValue(part.getName(), value);
	}

}
