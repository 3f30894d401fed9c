// Stand-in for the host framework: the top layout of a session; it is the root of the security checks.
package com.cyrarix.tool.boundsec;

import com.cyrarix.basic.col.TypedAnnotatable;
import com.cyrarix.basic.config.InstantiationContext;

public class BoundMainLayout extends BoundLayout {

	/**
	 * The property of the user context that holds the main layout of the session.
	 */
	public static final TypedAnnotatable.Property<BoundMainLayout> ROOT_CHECKER =
		TypedAnnotatable.property(BoundMainLayout.class, "rootChecker");

	/**
	 * Configuration of a {@link BoundMainLayout}.
	 */
	public interface Config extends BoundLayout.Config {
		// No further properties.
	}

	/**
	 * Creates the main layout from its configuration.
	 */
	public BoundMainLayout(InstantiationContext context, Config config) {
		super(context, config);
	}
}
