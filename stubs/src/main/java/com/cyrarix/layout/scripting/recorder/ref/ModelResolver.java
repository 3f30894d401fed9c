// Stand-in for the host framework: builds names of model objects and finds objects by name, using the registered naming schemes.
package com.cyrarix.layout.scripting.recorder.ref;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cyrarix.layout.scripting.runtime.ActionContext;

public class ModelResolver {

	private static final List<AbstractModelNamingScheme<?, ?>> SCHEMES = new CopyOnWriteArrayList<>();

	static void register(AbstractModelNamingScheme<?, ?> scheme) {
		SCHEMES.add(0, scheme);
	}

	/**
	 * The name of the given model object, or null if no naming scheme handles it.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static ModelName buildModelName(Object model) {
		if (model == null) {
			return null;
		}
		for (AbstractModelNamingScheme scheme : SCHEMES) {
			if (scheme.getModelClass().isInstance(model)) {
				return scheme.buildName(model);
			}
		}
		return null;
	}

	/**
	 * The model object with the given name, or null if no naming scheme handles the name.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Object locateModel(ActionContext context, ModelName name) {
		if (name == null) {
			return null;
		}
		for (AbstractModelNamingScheme scheme : SCHEMES) {
			if (scheme.getNameClass().isInstance(name)) {
				return scheme.locateModel(context, name);
			}
		}
		return null;
	}
}
