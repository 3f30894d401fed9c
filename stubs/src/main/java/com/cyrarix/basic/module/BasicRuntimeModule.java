// Stand-in for the host framework: the module of a service that the module creates itself; starts the modules it depends on first, then creates and starts the service on first use.
package com.cyrarix.basic.module;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collection;
import java.util.Collections;

import com.cyrarix.basic.ConfigurationError;

public abstract class BasicRuntimeModule<T> extends TypedRuntimeModule<T> {

	private T _instance;

	private boolean _starting;

	protected BasicRuntimeModule() {
		super();
	}

	/** The modules (classes with a static INSTANCE field) whose services must be started first; none by default. */
	public Collection<? extends Class<? extends BasicRuntimeModule<?>>> getDependencies() {
		return Collections.emptyList();
	}

	/** Creates the service (called once, on first use). */
	protected abstract T newImplementationInstance() throws ModuleException;

	/** The service; the dependencies are started, then the service is created and started, on first call. */
	@Override
	public synchronized T getImplementationInstance() {
		if (_instance == null) {
			if (_starting) {
				throw new ConfigurationError("Cyclic start of service " + getImplementation().getName() + ".");
			}
			_starting = true;
			try {
				for (Class<? extends BasicRuntimeModule<?>> dependency : getDependencies()) {
					BasicRuntimeModule<?> module = moduleInstance(dependency);
					if (module != null) {
						module.getImplementationInstance();
					}
				}
				T instance = newImplementationInstance();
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

	private static BasicRuntimeModule<?> moduleInstance(Class<?> moduleClass) {
		try {
			Field field = moduleClass.getDeclaredField("INSTANCE");
			if (Modifier.isStatic(field.getModifiers())) {
				field.setAccessible(true);
				Object module = field.get(null);
				if (module instanceof BasicRuntimeModule<?>) {
					return (BasicRuntimeModule<?>) module;
				}
			}
		} catch (ReflectiveOperationException ex) {
			// No module singleton: nothing to start.
		}
		return null;
	}

}
