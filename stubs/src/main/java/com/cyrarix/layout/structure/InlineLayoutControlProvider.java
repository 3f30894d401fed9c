// Stand-in for the host framework: a layout provider whose area shows the component itself.
package com.cyrarix.layout.structure;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class InlineLayoutControlProvider implements LayoutControlProvider {

	/**
	 * Configuration of an {@link InlineLayoutControlProvider}.
	 */
	public interface Config extends PolymorphicConfiguration<LayoutControlProvider> {
		// No properties.
	}

	private final Config _config;

	/**
	 * Creates the provider from its configuration.
	 */
	public InlineLayoutControlProvider(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * The configuration of this provider.
	 */
	public Config getConfig() {
		return _config;
	}

	@Override
	public LayoutControl createLayoutControl(Strategy strategy, LayoutComponent component) {
		return new LayoutControl(component);
	}
}
