// Stand-in for the host framework: a configuration that names the class it configures.
package com.cyrarix.basic.config;

import com.cyrarix.basic.config.annotation.Name;

public interface PolymorphicConfiguration<T> extends ConfigurationItem {

	/**
	 * The class that an {@link InstantiationContext} creates from this configuration.
	 */
	@Name("class")
	Class<? extends T> getImplementationClass();

	/**
	 * @see #getImplementationClass()
	 */
	void setImplementationClass(Class<? extends T> value);
}
