// Stand-in for the host framework: helpers for wrappers.
package com.cyrarix.knowledge.wrap.util;

import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;

public class WrapperUtil {

	/** The name of the model type of the given object; <code>null</code> if it has none. */
	public static String getMetaObjectName(TLObject object) {
		TLStructuredType type = object == null ? null : object.tType();
		return type == null ? null : type.getName();
	}

}
