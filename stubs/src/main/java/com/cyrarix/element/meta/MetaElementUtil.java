// Stand-in for the host framework: helpers for model classes (meta elements) and their attributes.
package com.cyrarix.element.meta;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLClassPart;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.export.PreloadContext;

public class MetaElementUtil {

	/** The model class of the given qualified name (see {@link MetaElementFactory#getGlobalMetaElement(String)}). */
	public static TLClass getMetaElement(String aName) {
		return MetaElementFactory.getInstance().getGlobalMetaElement(aName);
	}

	/** The attribute of the given name of the given class or of one of its super classes. */
	public static TLStructuredTypePart getMetaAttribute(TLClass aType, String aName) {
		if (aType == null) {
			throw new IllegalArgumentException("No type given to look up attribute '" + aName + "'.");
		}
		return aType.getPart(aName);
	}

	/**
	 * The attribute of the given name of the given class or of one of its super classes. The flags
	 * of the host's lookup (local attributes only, raise if missing) make no difference here: the
	 * in-memory model finds inherited attributes and creates a missing one on first lookup.
	 */
	public static TLStructuredTypePart getMetaAttribute(TLClass aType, String aName, boolean localOnly,
			boolean mustExist) {
		return getMetaAttribute(aType, aName);
	}

	/** The attribute of the given name of the given class or of one of its super classes; <code>null</code> if it has none. */
	public static TLStructuredTypePart getMetaAttributeOrNull(TLClass aType, String aName) {
		if (aType == null) {
			return null;
		}
		for (TLClassPart part : aType.getAllClassParts()) {
			if (part.getName().equals(aName)) {
				return part;
			}
		}
		return null;
	}

	/** Whether the given class or one of its super classes has an attribute of the given name. */
	public static boolean hasMetaAttribute(TLClass aType, String aName) {
		return getMetaAttributeOrNull(aType, aName) != null;
	}

	/**
	 * The attributes of the given class of the given kind (see
	 * {@link AttributeOperations#getMetaAttributeType(TLStructuredTypePart)}).
	 *
	 * @param inherited
	 *        Whether attributes of the super classes count as well.
	 * @param withDerived
	 *        Whether derived attributes count as well.
	 */
	public static List<TLStructuredTypePart> getMetaAttributes(TLClass aType, int aKind, boolean inherited,
			boolean withDerived) {
		List<TLStructuredTypePart> result = new ArrayList<>();
		for (TLClassPart part : inherited ? aType.getAllClassParts() : aType.getLocalClassParts()) {
			if ((withDerived || !part.isDerived()) && AttributeOperations.getMetaAttributeType(part) == aKind) {
				result.add(part);
			}
		}
		return result;
	}

	/** All classes that specialize the given class, directly or further down. */
	public static Collection<TLClass> getSubMetaElements(TLClass aType) {
		Set<TLClass> result = new LinkedHashSet<>();
		addSpecializations(aType, result);
		return result;
	}

	private static void addSpecializations(TLClass aType, Set<TLClass> someTypes) {
		for (TLClass special : aType.getSpecializations()) {
			if (someTypes.add(special)) {
				addSpecializations(special, someTypes);
			}
		}
	}

	/** The qualified name of the given class: "module.Type". */
	public static String getMetaElementType(TLClass aType) {
		return aType.getModule() == null ? aType.getName() : aType.getModule().getName() + "." + aType.getName();
	}

	/** The attribute of the given name of the given class. */
	public static TLStructuredTypePart getLocalMetaAttribute(TLClass aType, String aName) {
		return getMetaAttribute(aType, aName);
	}

	/** Values are held in memory; there is nothing to load ahead. */
	public static void preloadAttributes(PreloadContext aContext, Collection<? extends TLObject> someObjects,
			TLStructuredTypePart[] someAttributes) {
		// Nothing to load.
	}

	/** Types are held in memory; there is nothing to load ahead. */
	public static void preloadMetaElements(PreloadContext aContext, Collection<? extends TLObject> someObjects) {
		// Nothing to load.
	}

	/** Whether the first class is the second one or one of its generalizations. */
	public static boolean isSuperType(TLClass aSuperType, TLClass aSubType) {
		return aSuperType != null && aSubType != null && aSubType.isSpecializationOf(aSuperType);
	}
}
