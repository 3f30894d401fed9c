// Stand-in for the host framework: an object created from a typed configuration that keeps it.
package com.cyrarix.basic.config;

public interface ConfiguredInstance<C extends ConfigurationItem> {

	/**
	 * The configuration this object was created from.
	 */
	C getConfig();
}
