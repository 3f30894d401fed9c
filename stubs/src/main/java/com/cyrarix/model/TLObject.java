// Stand-in for the host framework: an object of the model whose attribute values can be read and written.
package com.cyrarix.model;

import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.dob.meta.MOStructure;
import com.cyrarix.knowledge.objects.KnowledgeObject;

public interface TLObject {

	Object getValue(String attribute);

	void setValue(String attribute, Object value);

	TLStructuredType tType();

	boolean tValid();

	void tDelete();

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
