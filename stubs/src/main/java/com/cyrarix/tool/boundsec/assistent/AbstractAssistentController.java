// Stand-in for the host framework: controls the steps of an assistant component.
package com.cyrarix.tool.boundsec.assistent;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.basic.config.PolymorphicConfiguration;

public abstract class AbstractAssistentController {

	/**
	 * Configuration of an {@link AbstractAssistentController}.
	 */
	public interface Config extends PolymorphicConfiguration<AbstractAssistentController> {
		// The steps are configured by the concrete controllers.
	}

	private final Config _config;

	/**
	 * The assistant this controller controls; set when the assistant creates its controller.
	 */
	protected AssistentComponent assistent;

	/**
	 * Creates a controller from its configuration.
	 */
	public AbstractAssistentController(InstantiationContext context, Config config) {
		_config = config;
	}

	/**
	 * The configuration this controller was created from.
	 */
	public Config getConfig() {
		return _config;
	}
}
