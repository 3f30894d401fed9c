// Stand-in for the host framework: the rule that always allows execution.
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public final class AlwaysExecutable implements ExecutabilityRule {

	/** The single instance. */
	public static final AlwaysExecutable INSTANCE = new AlwaysExecutable();

	private AlwaysExecutable() {
		// Singleton.
	}

	@Override
	public ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues) {
		return ExecutableState.EXECUTABLE;
	}
}
