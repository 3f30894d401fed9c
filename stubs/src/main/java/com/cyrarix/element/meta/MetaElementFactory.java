// Stand-in for the host framework: looks up model classes (meta elements) by their qualified name.
package com.cyrarix.element.meta;

import com.cyrarix.model.TLClass;
import com.cyrarix.model.TLModel;
import com.cyrarix.model.TLModule;
import com.cyrarix.model.TLType;
import com.cyrarix.util.model.ModelService;

public class MetaElementFactory {

	private static final MetaElementFactory INSTANCE = new MetaElementFactory();

	public static MetaElementFactory getInstance() {
		return INSTANCE;
	}

	/**
	 * The model class of the given name. A name "module.Type" names the class "Type" of the module
	 * "module". A name without a dot names a class of that name in any module; if none exists yet,
	 * it is created in a module of the same name.
	 */
	public TLClass getGlobalMetaElement(String aName) {
		if (aName == null) {
			throw new IllegalArgumentException("The name of the meta element is missing.");
		}
		TLModel model = ModelService.getApplicationModel();
		int dot = aName.indexOf('.');
		if (dot > 0) {
			return (TLClass) model.getModule(aName.substring(0, dot)).getType(aName.substring(dot + 1));
		}
		for (TLModule module : model.getModules()) {
			if (module.hasType(aName)) {
				TLType type = module.getType(aName);
				if (type instanceof TLClass) {
					return (TLClass) type;
				}
			}
		}
		return (TLClass) model.getModule(aName).getType(aName);
	}
}
