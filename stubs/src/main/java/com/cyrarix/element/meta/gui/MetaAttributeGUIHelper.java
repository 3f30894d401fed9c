// Stand-in for the host framework: names the form fields that edit model attributes.
package com.cyrarix.element.meta.gui;

import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

public class MetaAttributeGUIHelper {

	/** Prefix of the names of attribute fields. */
	private static final String ATTRIBUTE_PREFIX = "ma_";

	/**
	 * The name of the field editing the given attribute of the given object (null for a new
	 * object).
	 */
	public static String getAttributeID(TLStructuredTypePart attribute, TLObject object) {
		return getAttributeID(attribute.getName(), object);
	}

	/**
	 * The name of the field editing the attribute with the given name of the given object (null
	 * for a new object).
	 */
	public static String getAttributeID(String attributeName, TLObject object) {
		String objectId = object == null ? "new" : Integer.toHexString(System.identityHashCode(object));
		return ATTRIBUTE_PREFIX + attributeName + "_" + objectId;
	}

	/**
	 * The name of the field that edits the given attribute of an object being created.
	 */
	public static String getAttributeIDCreate(TLStructuredTypePart attribute) {
		return getAttributeID(attribute, null);
	}
}
