// Stand-in for the host framework: creates configured objects from typed configurations.
package com.cyrarix.basic.config.misc;

import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.basic.config.SimpleInstantiationContext;
import com.cyrarix.basic.config.TypedConfiguration;

public class TypedConfigUtil {

	/**
	 * The object the given configuration describes (created by its implementation class's
	 * (InstantiationContext, Config) constructor); null for null.
	 */
	public static <T> T createInstance(PolymorphicConfiguration<? extends T> config) {
		return SimpleInstantiationContext.CREATE_ALWAYS_FAIL_IMMEDIATELY.getInstance(config);
	}

	/**
	 * A new object of the given class created from its default configuration.
	 */
	public static <T> T newConfiguredInstance(Class<T> implementation) {
		return createInstance(TypedConfiguration.createConfigItemForImplementationClass(implementation));
	}
}
