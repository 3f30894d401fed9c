// Stand-in for the host framework: the controller of a step-by-step assistant.
package com.cyrarix.tool.boundsec.assistent;

import com.cyrarix.basic.config.InstantiationContext;

public abstract class StepAssistantComponent extends SimpleAssistentController {

	/**
	 * Creates a controller from its configuration.
	 */
	public StepAssistantComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Name of the command that the assistant's last step runs, or null for none.
	 */
	protected String getCreateCommandName() {
		return null;
	}
}
