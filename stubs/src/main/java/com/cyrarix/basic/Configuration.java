// Stand-in for the host framework: the plain key/value settings of a class, held in memory (empty until set).
package com.cyrarix.basic;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {

	private static final Map<String, IterableConfiguration> CONFIGURATIONS = new ConcurrentHashMap<>();

	private final Properties _properties = new Properties();

	Configuration() {
		// Created by getConfiguration.
	}

	/**
	 * The settings of the given class; the same object on every call.
	 */
	public static IterableConfiguration getConfiguration(Class<?> owner) {
		return CONFIGURATIONS.computeIfAbsent(owner.getName(), key -> new IterableConfiguration());
	}

	/**
	 * The settings (a live object: values set on it are seen by later readers).
	 */
	public Properties getProperties() {
		return _properties;
	}

	/**
	 * The value of the given key; <code>null</code> if it is not set.
	 */
	public String getValue(String key) {
		return _properties.getProperty(key);
	}

	/**
	 * The value of the given key, or the given default if it is not set.
	 */
	public String getValue(String key, String defaultValue) {
		return _properties.getProperty(key, defaultValue);
	}

	/**
	 * The settings of a class as {@link Configuration#getConfiguration(Class)} gives them.
	 */
	public static class IterableConfiguration extends Configuration {

		IterableConfiguration() {
			// Created by getConfiguration.
		}
	}
}
