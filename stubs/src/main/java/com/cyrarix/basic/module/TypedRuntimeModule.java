// Stand-in for the host framework: the module of a service; creates and starts the service on first use.
package com.cyrarix.basic.module;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import com.cyrarix.basic.ConfigurationError;
import com.cyrarix.basic.config.ApplicationConfig;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.module.ManagedClass.ServiceConfiguration;

public abstract class TypedRuntimeModule<T> {

	private T _instance;

	private boolean _starting;

	/**
	 * Creates a module.
	 */
	protected TypedRuntimeModule() {
		// The service is created on first use.
	}

	/**
	 * The class of the service (used when the application configuration names no other).
	 */
	public abstract Class<T> getImplementation();

	/**
	 * The service, created from its configuration (see
	 * {@link ApplicationConfig#getServiceConfiguration(Class)}) and started on first call, after
	 * the services it depends on (see {@link ServiceDependencies}).
	 */
	public synchronized T getImplementationInstance() {
		if (_instance == null) {
			if (_starting) {
				throw new ConfigurationError("Cyclic start of service " + getImplementation().getName() + ".");
			}
			_starting = true;
			try {
				ServiceConfiguration<T> config = ApplicationConfig.getInstance().getServiceConfiguration(getImplementation());
				Class<?> implementation = config.getImplementationClass();
				startDependencies(getImplementation());
				if (implementation != null && implementation != getImplementation()) {
					startDependencies(implementation);
				}
				T instance = SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
				if (instance instanceof ManagedClass) {
					((ManagedClass) instance).startUp();
				}
				_instance = instance;
			} finally {
				_starting = false;
			}
		}
		return _instance;
	}

	private static void startDependencies(Class<?> service) {
		for (Class<?> current = service; current != null; current = current.getSuperclass()) {
			ServiceDependencies dependencies = current.getAnnotation(ServiceDependencies.class);
			if (dependencies == null) {
				continue;
			}
			for (Class<?> moduleClass : dependencies.value()) {
				TypedRuntimeModule<?> module = moduleInstance(moduleClass);
				if (module != null) {
					module.getImplementationInstance();
				}
			}
		}
	}

	private static TypedRuntimeModule<?> moduleInstance(Class<?> moduleClass) {
		try {
			Field field = moduleClass.getField("INSTANCE");
			if (Modifier.isStatic(field.getModifiers())) {
				Object module = field.get(null);
				if (module instanceof TypedRuntimeModule<?>) {
					return (TypedRuntimeModule<?>) module;
				}
			}
		} catch (ReflectiveOperationException ex) {
			// No module singleton: nothing to start.
		}
		return null;
	}
}
