// Stand-in for the host framework: a model object backed by a persistent knowledge object.
package com.cyrarix.knowledge.wrap;

import java.util.Date;

import com.cyrarix.basic.TLID;
import com.cyrarix.basic.col.Mapping;
import com.cyrarix.dob.identifier.ObjectKey;
import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.wrap.person.Person;
import com.cyrarix.model.TLNamed;
import com.cyrarix.model.TLObject;
import com.cyrarix.tool.boundsec.BoundObject;

public interface Wrapper extends TLObject, TLNamed, BoundObject, Comparable<Wrapper> {

	/** Maps a wrapper to the identifier of its object (the same in all revisions). */
	Mapping<Wrapper, TLID> IDENTIFIER_MAPPING =
		wrapper -> wrapper == null || wrapper.tId() == null ? null : wrapper.tId().getObjectName();

	/** The name of this object (its "name" attribute). */
	@Override
	default String getName() {
		Object name = getValue("name");
		return name == null ? null : name.toString();
	}

	default KnowledgeBase getKnowledgeBase() {
		KnowledgeObject handle = tHandle();
		return handle == null ? null : handle.getKnowledgeBase();
	}

	default KnowledgeObject getWrappedObject() {
		return tHandle();
	}

	default ObjectKey getObjectKey() {
		return tId();
	}

	default boolean isValid() {
		return tValid();
	}

	/** When this object was created. */
	default Date getCreated() {
		KnowledgeObject handle = tHandle();
		return handle == null ? null : handle.getCreated();
	}

	/** When a value of this object was last set. */
	default Date getModified() {
		KnowledgeObject handle = tHandle();
		return handle == null ? null : handle.getModified();
	}

	/** The time of the last change, in milliseconds. */
	default Long getLastModified() {
		Date modified = getModified();
		return modified == null ? null : Long.valueOf(modified.getTime());
	}

	/** Who created this object (its "creator" attribute), if known. */
	default Person getCreator() {
		Object creator = getValue("creator");
		return creator instanceof Person ? (Person) creator : null;
	}

	/** Who changed this object last (its "modifier" attribute), if known. */
	default Person getModifier() {
		Object modifier = getValue("modifier");
		return modifier instanceof Person ? (Person) modifier : null;
	}

}
