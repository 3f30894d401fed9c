// Stand-in for the host framework: describes a configuration interface and its properties.
package com.cyrarix.basic.config;

import java.util.Map;

public class ConfigurationDescriptor {

	private final Class<? extends ConfigurationItem> _type;

	ConfigurationDescriptor(Class<? extends ConfigurationItem> type) {
		_type = type;
	}

	/**
	 * The configuration interface.
	 */
	public Class<? extends ConfigurationItem> getConfigurationInterface() {
		return _type;
	}

	/**
	 * The property of the given name, or null if the interface has none of that name.
	 */
	public PropertyDescriptor getProperty(String name) {
		return properties().get(name);
	}

	/**
	 * All properties by name.
	 */
	Map<String, PropertyDescriptor> properties() {
		return TypedConfiguration.properties(_type);
	}

	@Override
	public String toString() {
		return "ConfigurationDescriptor(" + _type.getName() + ")";
	}
}
