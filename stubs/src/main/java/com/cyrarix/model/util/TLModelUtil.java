// Stand-in for the host framework: lookups in the in-memory application model.
package com.cyrarix.model.util;

import java.util.ArrayList;
import java.util.List;

import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.model.TLObject;
import com.cyrarix.model.TLStructuredType;
import com.cyrarix.model.TLStructuredTypePart;
import com.cyrarix.model.TLType;

public class TLModelUtil {

	/** The model type of the given object. */
	public static TLStructuredType type(Object object) {
		return object instanceof TLObject ? ((TLObject) object).tType() : null;
	}

	/** The type of the given name in the given module; created on first lookup. */
	public static TLType findType(String module, String name) {
		return TLModel.getApplicationModel().getModule(module).getType(name);
	}

	/** The type of the given qualified name ("module.Type"); created on first lookup. */
	public static TLType findType(String qualifiedName) {
		int dot = qualifiedName.lastIndexOf('.');
		if (dot < 0) {
			return findType(qualifiedName, qualifiedName);
		}
		return findType(qualifiedName.substring(0, dot), qualifiedName.substring(dot + 1));
	}

	/** All attributes of the given type (including inherited ones). */
	public static List<TLStructuredTypePart> getMetaAttributes(TLStructuredType type) {
		return new ArrayList<>(type.getAllParts());
	}

	/** Whether the given general class is the special class or one of its super classes. */
	public static boolean isGeneralization(TLClass general, TLClass special) {
		return special != null && general != null && special.isSpecializationOf(general);
	}

}
