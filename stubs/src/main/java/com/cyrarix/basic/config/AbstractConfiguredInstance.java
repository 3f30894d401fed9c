// Stand-in for the host framework: base of objects created from a typed configuration that keep it.
package com.cyrarix.basic.config;

public abstract class AbstractConfiguredInstance<C extends ConfigurationItem> implements ConfiguredInstance<C> {

	private final C _config;

	/**
	 * An object of the given configuration.
	 */
	public AbstractConfiguredInstance(InstantiationContext context, C config) {
		_config = config;
	}

	@Override
	public C getConfig() {
		return _config;
	}
}
