// Stand-in for the host framework: the I18N keys of model types and classifiers.
package com.cyrarix.model.util;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.model.TLClassifier;
import com.cyrarix.model.TLEnumeration;
import com.cyrarix.model.TLType;

public class TLModelNamingConvention {

	/** The key of the label of the type of the given name in the given module. */
	public static ResKey getTypeNameResourceKey(String module, String typeName) {
		return ResKey.legacy(module + "." + typeName);
	}

	/** The key of the label of the given type. */
	public static ResKey getTypeLabelKey(TLType type) {
		String module = type.getModule() == null ? null : type.getModule().getName();
		return module == null ? ResKey.legacy(type.getName()) : getTypeNameResourceKey(module, type.getName());
	}

	/** The key of the label of the given enumeration (e.g. a fast list). */
	public static ResKey resourceKey(TLEnumeration enumeration) {
		return ResKey.legacy(enumeration.getName());
	}

	/** The key of the label of the given classifier. */
	public static ResKey resourceKey(TLClassifier classifier) {
		return ResKey.legacy(classifier.getName());
	}

}
