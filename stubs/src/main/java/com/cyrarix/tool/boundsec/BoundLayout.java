// Stand-in for the host framework: a component that arranges child components.
package com.cyrarix.tool.boundsec;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.mig.html.layout.LayoutComponent;

public class BoundLayout extends LayoutComponent {

	/**
	 * Configuration of a {@link BoundLayout}.
	 */
	public interface Config extends LayoutComponent.Config {
		// No further properties.
	}

	/**
	 * Creates a layout from its configuration.
	 */
	public BoundLayout(InstantiationContext context, Config config) {
		super(context, config);
	}
}
