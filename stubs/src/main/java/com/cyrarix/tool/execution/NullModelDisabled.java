// Stand-in for the host framework: a rule that disables a command while the component has no model.
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public final class NullModelDisabled implements ExecutabilityRule {

	/** The single instance. */
	public static final NullModelDisabled INSTANCE = new NullModelDisabled();

	private NullModelDisabled() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		return model == null ? ExecutableState.NOT_EXEC_DISABLED : ExecutableState.EXECUTABLE;
	}
}
