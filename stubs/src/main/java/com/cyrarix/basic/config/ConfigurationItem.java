// Stand-in for the host framework: the base of all typed configuration interfaces (instances are proxies made by TypedConfiguration).
package com.cyrarix.basic.config;

public interface ConfigurationItem {

	/**
	 * The configuration interface this item was created for.
	 */
	Class<? extends ConfigurationItem> getConfigurationInterface();

	/**
	 * The description of the properties of this item.
	 */
	ConfigurationDescriptor descriptor();

	/**
	 * The value of the given property of this item.
	 */
	Object value(PropertyDescriptor property);

	/**
	 * Sets the given property of this item to the given value.
	 */
	void update(PropertyDescriptor property, Object value);

	/**
	 * Where this item was defined, or null for an item made in memory.
	 */
	String location();
}
