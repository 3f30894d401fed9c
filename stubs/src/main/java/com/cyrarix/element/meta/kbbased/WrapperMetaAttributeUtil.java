// Stand-in for the host framework: finds the wrappers whose attribute holds a given value.
package com.cyrarix.element.meta.kbbased;

import java.util.Collection;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredTypePart;

public class WrapperMetaAttributeUtil {

	/**
	 * All live objects whose given attribute holds the given value (as its value or inside its
	 * collection value).
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TLObject> Collection<T> getWrappersWithValue(TLStructuredTypePart anAttribute, TLObject aValue) {
		return (Collection<T>) AttributeOperations.getReferers(aValue, anAttribute);
	}
}
