// Stand-in for the host framework: the properties configured per class, held in memory (empty until set).
package com.cyrarix.basic;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

public class XMLProperties {

	private static final XMLProperties INSTANCE = new XMLProperties();

	private final Map<String, Properties> _properties = new ConcurrentHashMap<>();

	/**
	 * The configured properties.
	 */
	public static XMLProperties getInstance() {
		return INSTANCE;
	}

	/**
	 * The properties of the given class; the same live object on every call.
	 */
	public Properties getProperties(Class<?> owner) {
		return _properties.computeIfAbsent(owner.getName(), key -> new Properties());
	}
}
