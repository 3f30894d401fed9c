// Stand-in for the host framework: a rule that hides a command while the component has no model.
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public final class NullModelHidden implements ExecutabilityRule {

	/** The single instance. */
	public static final NullModelHidden INSTANCE = new NullModelHidden();

	private NullModelHidden() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		return model == null ? ExecutableState.NOT_EXEC_HIDDEN : ExecutableState.EXECUTABLE;
	}
}
