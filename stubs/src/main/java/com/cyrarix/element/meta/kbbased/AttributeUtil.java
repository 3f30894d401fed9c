// Stand-in for the host framework: helpers for the attribute values of objects.
package com.cyrarix.element.meta.kbbased;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.cyrarix.model.TLObject;

public class AttributeUtil {

	/** Removes the given value from the collection value of the given attribute (or clears a single value equal to it). */
	public static void removeValue(TLObject anObject, String anAttribute, Object aValue) {
		Object current = anObject.getValue(anAttribute);
		if (current instanceof Collection<?>) {
			List<Object> values = new ArrayList<>((Collection<?>) current);
			values.remove(aValue);
			anObject.setValue(anAttribute, values);
		} else if (current != null && current.equals(aValue)) {
			anObject.setValue(anAttribute, null);
		}
	}
}
