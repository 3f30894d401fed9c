// Stand-in for the host framework: the application's configuration, one typed configuration item per interface (defaults until set).
package com.cyrarix.basic.config;

import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.cyrarix.basic.io.binary.BinaryData;
import com.cyrarix.basic.module.ManagedClass.ServiceConfiguration;

public class ApplicationConfig {

	private static final ApplicationConfig INSTANCE = new ApplicationConfig();

	private final Map<Class<?>, ConfigurationItem> _configs = new ConcurrentHashMap<>();

	private final Map<Class<?>, ServiceConfiguration<?>> _serviceConfigs = new ConcurrentHashMap<>();

	/**
	 * The application configuration.
	 */
	public static ApplicationConfig getInstance() {
		return INSTANCE;
	}

	/**
	 * The configuration item of the given interface; the same item on every call, with the
	 * defaults of the interface until values are set on it.
	 */
	public <T extends ConfigurationItem> T getConfig(Class<T> type) {
		return type.cast(_configs.computeIfAbsent(type, key -> TypedConfiguration.newConfigItem(type)));
	}

	/**
	 * Reads the configuration item of the given interface from the given file (root element
	 * "config", see {@link ConfigurationReader}); it replaces the item this configuration held.
	 */
	public void read(Class<? extends ConfigurationItem> type, BinaryData file) {
		ConfigurationReader reader = new ConfigurationReader(SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY,
			Collections.singletonMap("config", TypedConfiguration.getConfigurationDescriptor(type)));
		_configs.put(type, reader.setSource(file).read());
	}

	/**
	 * The configuration of the service with the given implementation class; the same item on every
	 * call. Its interface is the one the service's (InstantiationContext, Config) constructor takes;
	 * its implementation class is the given class until set otherwise.
	 */
	@SuppressWarnings("unchecked")
	public <T> ServiceConfiguration<T> getServiceConfiguration(Class<T> implementation) {
		return (ServiceConfiguration<T>) _serviceConfigs.computeIfAbsent(implementation, key -> {
			ServiceConfiguration<T> config =
				(ServiceConfiguration<T>) TypedConfiguration.newConfigItem(configInterface(implementation));
			config.setImplementationClass(implementation);
			return config;
		});
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends ServiceConfiguration<?>> configInterface(Class<?> implementation) {
		Class<?> result = ServiceConfiguration.class;
		for (Constructor<?> constructor : implementation.getDeclaredConstructors()) {
			Class<?>[] params = constructor.getParameterTypes();
			if (params.length == 2 && params[0] == InstantiationContext.class
				&& ServiceConfiguration.class.isAssignableFrom(params[1]) && params[1].isInterface()
				&& result.isAssignableFrom(params[1])) {
				result = params[1];
			}
		}
		return (Class<? extends ServiceConfiguration<?>>) result;
	}
}
