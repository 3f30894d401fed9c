// Stand-in for the host framework: names values of one class by a map of their identifying properties (for recorded scripts).
package com.cyrarix.layout.scripting.recorder.ref;

import java.util.Map;

public abstract class ValueNamingScheme<T> {

	/**
	 * Creates a naming scheme; it is registered at the {@link ModelResolver}.
	 */
	protected ValueNamingScheme() {
		ModelResolver.register(this);
	}

	/**
	 * The class of the values named.
	 */
	public abstract Class<T> getModelClass();

	/**
	 * The identifying properties of the given value.
	 */
	public abstract Map<String, Object> getName(T model);

	/**
	 * Whether the given value has the given identifying properties.
	 */
	public abstract boolean matches(Map<String, Object> name, T model);
}
