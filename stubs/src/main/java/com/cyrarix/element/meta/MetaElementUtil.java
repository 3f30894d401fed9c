// Stand-in for the host framework: helpers for model classes (meta elements) and their attributes.
package com.cyrarix.element.meta;

import java.util.Collection;

import com.cyrarix.model.TLClass;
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
}
