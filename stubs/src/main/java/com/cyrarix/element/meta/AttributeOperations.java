// Stand-in for the host framework: operations on attribute values of objects (reverse lookup, adding to a collection value).
package com.cyrarix.element.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;
import com.cyrarix.model.export.Preloader;

public class AttributeOperations {

	/**
	 * All live objects whose attribute of the name of the given attribute holds the given object
	 * (as its value or inside its collection value).
	 */
	public static Set<TLObject> getReferers(TLObject aTarget, TLStructuredTypePart anAttribute) {
		Set<TLObject> result = new LinkedHashSet<>();
		if (aTarget == null || anAttribute == null) {
			return result;
		}
		String name = anAttribute.getName();
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		if (!(kb instanceof DBKnowledgeBase)) {
			return result;
		}
		for (KnowledgeObject ko : ((DBKnowledgeBase) kb).getAllObjects()) {
			if (!ko.isAlive()) {
				continue;
			}
			Object value = ko.getAttributeValue(name);
			if (value == aTarget || (value instanceof Collection<?> && ((Collection<?>) value).contains(aTarget))) {
				result.add(ko.getWrapper());
			}
		}
		return result;
	}

	/** Adds the given value to the collection value of the given attribute. */
	public static void addValue(TLObject anObject, String anAttribute, Object aValue) {
		List<Object> values = new ArrayList<>();
		Object current = anObject.getValue(anAttribute);
		if (current instanceof Collection<?>) {
			values.addAll((Collection<?>) current);
		} else if (current != null) {
			values.add(current);
		}
		values.add(aValue);
		anObject.setValue(anAttribute, values);
	}

	/** Whether the given attribute holds text (its type is named "String" or "Text"). */
	public static boolean isTextAttribute(TLStructuredTypePart anAttribute) {
		if (anAttribute == null) {
			return false;
		}
		TLType type = anAttribute.getType();
		String name = type == null ? null : type.getName();
		if (name == null) {
			return false;
		}
		String simple = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf(':')) + 1);
		return "String".equalsIgnoreCase(simple) || "Text".equalsIgnoreCase(simple);
	}

	/** The maximum length of the text of the given attribute; 0: no limit is defined. */
	public static int getLength(TLStructuredTypePart anAttribute) {
		return 0;
	}

	/** How the values of the given attribute are stored. */
	public static StorageImplementation getStorageImplementation(TLStructuredTypePart anAttribute) {
		return new StorageImplementation(anAttribute);
	}

	/** The storage of an attribute; its values are held in memory on the objects. */
	public static class StorageImplementation {

		private final TLStructuredTypePart _attribute;

		StorageImplementation(TLStructuredTypePart anAttribute) {
			_attribute = anAttribute;
		}

		/** The attribute stored. */
		public TLStructuredTypePart getAttribute() {
			return _attribute;
		}

		/** What loads the values of the attribute ahead of use. */
		public PreloadContribution getPreload() {
			return PreloadContribution.NONE;
		}

		/** What loads the objects referring through the attribute ahead of use. */
		public PreloadContribution getReversePreload() {
			return PreloadContribution.NONE;
		}
	}

	/** A part of the work of a {@link Preloader}. */
	public interface PreloadContribution {

		/** Values are in memory, so nothing needs loading. */
		PreloadContribution NONE = loader -> {
			// Nothing to load.
		};

		/** Adds this part to the given loader. */
		void contribute(Preloader aLoader);
	}
}
