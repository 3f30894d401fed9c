// Stand-in for the host framework: the base of services created from their configuration and started by their module.
package com.cyrarix.basic.module;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;

public class ManagedClass {

	/**
	 * The configuration of a service.
	 */
	public interface ServiceConfiguration<T> extends PolymorphicConfiguration<T> {
		// Only the implementation class.
	}

	/**
	 * Creates a service without configuration.
	 */
	protected ManagedClass() {
		// Nothing configured.
	}

	/**
	 * Creates a service from its configuration.
	 */
	protected ManagedClass(InstantiationContext context, ServiceConfiguration<?> config) {
		// The configuration is kept by the subclasses that need it.
	}

	/**
	 * Called by the module after the service has been created.
	 */
	protected void startUp() {
		// Nothing to start by default.
	}

	/**
	 * Called when the service is stopped.
	 */
	protected void shutDown() {
		// Nothing to release by default.
	}
}
