// Stand-in for the host framework: the I18N keys of model elements.
package com.cyrarix.model.util;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLStructuredTypePart;

public class TLModelI18N {

	/** The key of the label of the given attribute as seen in the given class. */
	public static ResKey getI18NKey(TLClass type, TLStructuredTypePart attribute) {
		String module = type.getModule() == null ? null : type.getModule().getName();
		String prefix = module == null ? type.getName() : module + "." + type.getName();
		return ResKey.legacy(prefix + "." + attribute.getName());
	}

}
