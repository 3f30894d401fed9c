// Stand-in for the host framework: builds the recorded names of model objects of one class and finds objects by name.
package com.cyrarix.layout.scripting.recorder.ref;

import com.cyrarix.basic.config.TypedConfiguration;
import com.cyrarix.layout.scripting.runtime.ActionContext;

public abstract class AbstractModelNamingScheme<M, N extends ModelName> {

	/**
	 * Creates a naming scheme; it is registered at the {@link ModelResolver}.
	 */
	protected AbstractModelNamingScheme() {
		ModelResolver.register(this);
	}

	/**
	 * The class of the names this scheme builds.
	 */
	public abstract Class<N> getNameClass();

	/**
	 * The class of the model objects this scheme names.
	 */
	public abstract Class<M> getModelClass();

	/**
	 * The model object with the given name.
	 */
	public abstract M locateModel(ActionContext context, N name);

	/**
	 * Fills the properties of the given name for the given model object.
	 */
	protected abstract void initName(N name, M model);

	/**
	 * Builds the name of the given model object.
	 */
	N buildName(M model) {
		N name = TypedConfiguration.newConfigItem(getNameClass());
		initName(name, model);
		return name;
	}
}
