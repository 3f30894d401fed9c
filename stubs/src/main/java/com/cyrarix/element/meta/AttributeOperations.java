// Stand-in for the host framework: operations on attribute values of objects (reverse lookup, adding to a collection value).
package com.cyrarix.element.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.knowledge.objects.KnowledgeObject;
import com.cyrarix.knowledge.service.HistoryUtils;
import com.cyrarix.knowledge.service.KnowledgeBase;
import com.cyrarix.knowledge.service.KnowledgeBaseFactory;
import com.cyrarix.knowledge.service.Revision;
import com.cyrarix.knowledge.service.db2.DBKnowledgeBase;
import com.cyrarix.knowledge.wrap.list.FastList;
import com.cyrarix.layout.form.model.utility.OptionModel;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLEnumeration;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;
import com.cyrarix.model.export.Preloader;

public class AttributeOperations {

	/**
	 * All live objects that have the given attribute and whose value of it holds the given object
	 * (as its value or inside its collection value); for a historic object, the objects in its
	 * revision.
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
		KnowledgeObject targetHandle = aTarget.tHandle();
		if (targetHandle != null && targetHandle.getHistoryContext() != null) {
			// A historic object: the referers are the states of that revision.
			Revision revision = HistoryUtils.getRevision(targetHandle.getHistoryContext().longValue());
			for (KnowledgeObject ko : ((DBKnowledgeBase) kb).getAllObjects()) {
				KnowledgeObject historic = ko.getHistoricObject(revision);
				if (historic != null && hasAttribute(ko, anAttribute)
					&& refersTo(historic.getAttributeValue(name), targetHandle)) {
					result.add(historic.getWrapper());
				}
			}
			return result;
		}
		for (KnowledgeObject ko : ((DBKnowledgeBase) kb).getAllObjects()) {
			if (!ko.isAlive() || !hasAttribute(ko, anAttribute)) {
				continue;
			}
			Object value = ko.getAttributeValue(name);
			if (value == targetHandle || (value instanceof Collection<?> && ((Collection<?>) value).contains(aTarget))) {
				result.add(ko.getWrapper());
			}
		}
		return result;
	}

	/**
	 * Whether the object of the given handle has the given attribute: its class is the attribute's
	 * class, a sub class of it or a class of the same module (the in-memory model declares few super
	 * classes; the classes of a module share their attributes).
	 */
	private static boolean hasAttribute(KnowledgeObject anObject, TLStructuredTypePart anAttribute) {
		TLStructuredType owner = anAttribute.getOwner();
		return anObject.getType() != null && owner != null && (anObject.getType().getModule() == owner.getModule()
			|| owner instanceof TLClass && anObject.getType().isSpecializationOf((TLClass) owner));
	}

	/** Whether the given value is (or holds) a state of the object of the given handle. */
	private static boolean refersTo(Object aValue, KnowledgeObject aTarget) {
		if (aValue instanceof Collection<?>) {
			for (Object element : (Collection<?>) aValue) {
				if (refersTo(element, aTarget)) {
					return true;
				}
			}
			return false;
		}
		KnowledgeObject handle = aValue instanceof TLObject ? ((TLObject) aValue).tHandle()
			: aValue instanceof KnowledgeObject ? (KnowledgeObject) aValue : null;
		return handle != null && handle.tId().getObjectName().equals(aTarget.tId().getObjectName());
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

	/** The kind code of date attributes (see {@link #getMetaAttributeType(TLStructuredTypePart)}). */
	private static final int TYPE_DATE = 2;

	/** The kind code of classification attributes (see {@link #getMetaAttributeType(TLStructuredTypePart)}). */
	private static final int TYPE_CLASSIFICATION = 64;

	/** The kind code of attributes whose values are elements of a structure (see {@link #getMetaAttributeType(TLStructuredTypePart)}). */
	private static final int TYPE_STRUCTURE = 2048;

	/** The kind code of attributes of any other type. */
	private static final int TYPE_OTHER = 0;

	/**
	 * The kind code of the given attribute: 2 for dates, 64 for classifications, 2048 for elements
	 * of a structure (a class of a module whose singleton "ROOT" is a structure's root), 0 for any
	 * other.
	 */
	public static int getMetaAttributeType(TLStructuredTypePart anAttribute) {
		if (isDateAttribute(anAttribute)) {
			return TYPE_DATE;
		}
		if (isClassificationAttribute(anAttribute)) {
			return TYPE_CLASSIFICATION;
		}
		TLType type = anAttribute == null ? null : anAttribute.getType();
		if (type instanceof TLClass && type.getModule() != null && type.getModule().getSingleton("ROOT") != null) {
			return TYPE_STRUCTURE;
		}
		return TYPE_OTHER;
	}

	/** The class that defines the given attribute. */
	public static TLClass getMetaElement(TLStructuredTypePart anAttribute) {
		TLStructuredType owner = anAttribute.getOwner();
		return owner instanceof TLClass ? (TLClass) owner : null;
	}

	/** Whether the values of the given attribute are classifiers of a list (its type is an enumeration). */
	public static boolean isClassificationAttribute(TLStructuredTypePart anAttribute) {
		return anAttribute != null && anAttribute.getType() instanceof TLEnumeration;
	}

	/** The list of classifiers of the given classification attribute; <code>null</code> for other attributes. */
	public static FastList getClassificationList(TLStructuredTypePart anAttribute) {
		TLType type = anAttribute == null ? null : anAttribute.getType();
		return type instanceof FastList ? (FastList) type : null;
	}

	/**
	 * The check list attributes of the type of the given object: its classification attributes
	 * with several values.
	 *
	 * @param inherited
	 *        Whether attributes of the super classes count as well.
	 * @param withDerived
	 *        Whether derived attributes count as well.
	 */
	public static Set<TLStructuredTypePart> getCheckListAttributes(TLObject anObject, boolean inherited,
			boolean withDerived) {
		Set<TLStructuredTypePart> result = new LinkedHashSet<>();
		TLStructuredType type = anObject == null ? null : anObject.tType();
		if (!(type instanceof TLClass)) {
			return result;
		}
		for (TLStructuredTypePart part : MetaElementUtil.getMetaAttributes((TLClass) type, TYPE_CLASSIFICATION,
			inherited, withDerived)) {
			if (part.isMultiple()) {
				result.add(part);
			}
		}
		return result;
	}

	/** Whether the given attribute holds dates (its type is named "Date", "DateTime" or "Time"). */
	public static boolean isDateAttribute(TLStructuredTypePart anAttribute) {
		String name = simpleTypeName(anAttribute);
		return "Date".equalsIgnoreCase(name) || "DateTime".equalsIgnoreCase(name) || "Time".equalsIgnoreCase(name);
	}

	/** Whether the given attribute holds a web folder (its type is named "WebFolder"). */
	public static boolean isWebFolderAttribute(TLStructuredTypePart anAttribute) {
		return "WebFolder".equalsIgnoreCase(simpleTypeName(anAttribute));
	}

	/** Whether the given attribute can not be set: derived attributes are computed. */
	public static boolean isReadOnly(TLStructuredTypePart anAttribute) {
		return anAttribute.isDerived();
	}

	/** The name of the type of the given attribute without its module; <code>null</code> if it has no type. */
	private static String simpleTypeName(TLStructuredTypePart anAttribute) {
		TLType type = anAttribute == null ? null : anAttribute.getType();
		String name = type == null ? null : type.getName();
		if (name == null) {
			return null;
		}
		return name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf(':')) + 1);
	}

	/** Whether the given attribute holds numbers (its type is named "Integer", "Long", "Float", "Double", "Number" or "Short"). */
	public static boolean isNumberAttribute(TLStructuredTypePart anAttribute) {
		String name = simpleTypeName(anAttribute);
		return "Integer".equalsIgnoreCase(name) || "Long".equalsIgnoreCase(name) || "Float".equalsIgnoreCase(name)
			|| "Double".equalsIgnoreCase(name) || "Number".equalsIgnoreCase(name) || "Short".equalsIgnoreCase(name);
	}

	/** Whether the given attribute holds a collection of values. */
	public static boolean isCollectionValued(TLStructuredTypePart anAttribute) {
		return anAttribute != null && anAttribute.isMultiple();
	}

	/**
	 * The objects that the attribute of the given update can be set to: all live objects of the
	 * attribute's class (or of its sub classes); none if the attribute's type is no class.
	 */
	public static OptionModel<?> allOptions(AttributeUpdate anUpdate) {
		List<Object> options = new ArrayList<>();
		TLType type = anUpdate.getAttribute() == null ? null : anUpdate.getAttribute().getType();
		KnowledgeBase kb = KnowledgeBaseFactory.getInstance().getDefaultKnowledgeBase();
		if (type instanceof TLClass && kb instanceof DBKnowledgeBase) {
			for (KnowledgeObject ko : ((DBKnowledgeBase) kb).getObjectsOfType((TLClass) type)) {
				options.add(ko.getWrapper());
			}
		}
		return new OptionModel<Object>() {

			@Override
			public Iterator<Object> iterator() {
				return options.iterator();
			}
		};
	}

	/** Whether the given attribute holds text (its type is named "String" or "Text"). */
	public static boolean isTextAttribute(TLStructuredTypePart anAttribute) {
		String name = simpleTypeName(anAttribute);
		return "String".equalsIgnoreCase(name) || "Text".equalsIgnoreCase(name);
	}

	/** The maximum length of the text of the given attribute; null: the in-memory model declares none. */
	public static Integer getLength(TLStructuredTypePart anAttribute) {
		return null;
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
