// Stand-in for the host framework: the plain key/value settings of a class, held in memory (empty until set).
package com.cyrarix.basic;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class Configuration {

	private static final Map<String, Configuration> CONFIGURATIONS = new ConcurrentHashMap<>();

	private final Properties _properties = new Properties();

	private Configuration() {
		// Created by getConfiguration.
	}

	/**
	 * The settings of the given class; the same object on every call.
	 */
	public static Configuration getConfiguration(Class<?> owner) {
		return CONFIGURATIONS.computeIfAbsent(owner.getName(), key -> new Configuration());
	}

	/**
	 * The settings (a live object: values set on it are seen by later readers).
	 */
	public Properties getProperties() {
		return _properties;
	}
}
