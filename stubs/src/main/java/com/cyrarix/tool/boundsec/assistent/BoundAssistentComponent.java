// Stand-in for the host framework: an assistant that checks the access rights of the user on its model.
package com.cyrarix.tool.boundsec.assistent;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.tool.boundsec.BoundCommandGroup;
import com.cyrarix.util.TLContext;

public class BoundAssistentComponent extends AssistentComponent {

	/**
	 * Configuration of a {@link BoundAssistentComponent}.
	 */
	public interface Config extends AssistentComponent.Config {
		// No additional properties.
	}

	/**
	 * Creates an assistant from its configuration.
	 */
	public BoundAssistentComponent(InstantiationContext context, Config config) {
		super(context, config);
	}

	/**
	 * Whether the user of the given context may run commands of the given group on the given
	 * model; by default allowed for every model the component supports.
	 */
	protected boolean checkAccess(TLContext context, Object model, BoundCommandGroup commandGroup) {
		return supportsInternalModel(model);
	}
}
