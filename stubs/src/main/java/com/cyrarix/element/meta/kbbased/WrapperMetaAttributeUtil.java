// Stand-in for the host framework: finds the wrappers whose attribute holds a given value.
package com.cyrarix.element.meta.kbbased;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import com.cyrarix.element.meta.AttributeOperations;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;

public class WrapperMetaAttributeUtil {

	/**
	 * All live objects whose given attribute holds the given value (as its value or inside its
	 * collection value); objects of types of another module than the attribute's type have an
	 * attribute of their own of that name, not the given one.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends TLObject> Collection<T> getWrappersWithValue(TLStructuredTypePart anAttribute, TLObject aValue) {
		Set<T> result = new LinkedHashSet<>();
		TLStructuredType owner = anAttribute == null ? null : anAttribute.getOwner();
		for (TLObject referer : AttributeOperations.getReferers(aValue, anAttribute)) {
			TLStructuredType type = referer.tType();
			if (owner == null || owner.getModule() == null || type == null || type.getModule() == null
				|| owner.getModule() == type.getModule()) {
				result.add((T) referer);
			}
		}
		return result;
	}
}
