// Stand-in for the host framework: creates configured objects through their (InstantiationContext, Config) constructor.
package com.cyrarix.basic.config;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import com.cyrarix.basic.ConfigurationError;

public interface InstantiationContext {

	/**
	 * Creates the object described by the given configuration, or returns null for a null
	 * configuration.
	 */
	default <T> T getInstance(PolymorphicConfiguration<? extends T> config) {
		if (config == null) {
			return null;
		}
		Class<?> implementation = config.getImplementationClass();
		if (implementation == null) {
			throw new ConfigurationError("No implementation class given in configuration " + config + ".");
		}
		@SuppressWarnings("unchecked")
		T result = (T) newInstance(this, implementation, config);
		return result;
	}

	private static Object newInstance(InstantiationContext context, Class<?> implementation, Object config) {
		Constructor<?> withContext = null;
		Constructor<?> withConfig = null;
		Constructor<?> noArgs = null;
		for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 2 && params[0].isAssignableFrom(InstantiationContext.class)
				&& params[1].isInstance(config)) {
				if (withContext == null || withContext.getParameterTypes()[1].isAssignableFrom(params[1])) {
					withContext = constructor;
				}
			} else if (params.length == 1 && params[0].isInstance(config)) {
				withConfig = constructor;
			} else if (params.length == 0) {
				noArgs = constructor;
			}
		}
		try {
			if (withContext != null) {
				withContext.setAccessible(true);
				return withContext.newInstance(context, config);
			}
			if (withConfig != null) {
				withConfig.setAccessible(true);
				return withConfig.newInstance(config);
			}
			if (noArgs != null) {
				noArgs.setAccessible(true);
				return noArgs.newInstance();
			}
		} catch (InvocationTargetException ex) {
			Throwable cause = ex.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new ConfigurationError("Creating " + implementation.getName() + " failed.", cause);
		} catch (ReflectiveOperationException ex) {
			throw new ConfigurationError("Creating " + implementation.getName() + " failed.", ex);
		}
		throw new ConfigurationError("Class " + implementation.getName()
			+ " has no constructor taking its configuration " + config + ".");
	}
}
