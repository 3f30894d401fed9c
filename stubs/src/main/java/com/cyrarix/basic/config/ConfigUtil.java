// Stand-in for the host framework: reads single configuration values given as text.
package com.cyrarix.basic.config;

import java.lang.reflect.Constructor;

public class ConfigUtil {

	/**
	 * The number given as text for the named property; a missing or unparsable value is a
	 * {@link ConfigurationException}.
	 */
	public static Double getDouble(String name, String value) throws ConfigurationException {
		if (value == null || value.trim().isEmpty()) {
			throw new ConfigurationException("Missing value for '" + name + "'.");
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException ex) {
			throw new ConfigurationException("Invalid number '" + value + "' for '" + name + "'.", ex);
		}
	}

	/**
	 * The text given for the named property (null when not given).
	 */
	public static String getString(String name, String value) throws ConfigurationException {
		return value;
	}

	/**
	 * A new instance of the class named by the given value for the named property, created by its
	 * no-argument constructor; a missing name, an unknown class or a class of the wrong type is a
	 * {@link ConfigurationException}.
	 */
	public static <T> T getNewInstanceMandatory(Class<T> type, String name, String className)
			throws ConfigurationException {
		if (className == null || className.trim().isEmpty()) {
			throw new ConfigurationException("Missing class name for '" + name + "'.");
		}
		Class<?> implementation;
		try {
			implementation = Class.forName(className.trim());
		} catch (ClassNotFoundException ex) {
			throw new ConfigurationException("Unknown class '" + className + "' for '" + name + "'.", ex);
		}
		if (!type.isAssignableFrom(implementation)) {
			throw new ConfigurationException("Class '" + className + "' for '" + name + "' is no " + type.getName() + ".");
		}
		try {
			Constructor<?> constructor = implementation.getDeclaredConstructor();
			constructor.setAccessible(true);
			return type.cast(constructor.newInstance());
		} catch (ReflectiveOperationException ex) {
			throw new ConfigurationException("Cannot create '" + className + "' for '" + name + "'.", ex);
		}
	}

	/**
	 * A new instance of the class named by the given value for the named property, or of the given
	 * default class if no name is given; created by its no-argument constructor. An unknown class
	 * or a class of the wrong type is a {@link ConfigurationException}.
	 */
	public static <T> T getNewInstanceWithClassDefault(Class<T> type, String name, String className,
			Class<? extends T> defaultClass) throws ConfigurationException {
		if (className == null || className.trim().isEmpty()) {
			return getNewInstanceMandatory(type, name, defaultClass.getName());
		}
		return getNewInstanceMandatory(type, name, className);
	}
}
