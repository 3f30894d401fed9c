// Stand-in for the host framework: decides whether a command can be executed on a component's model.
package com.cyrarix.tool.execution;

import java.util.Map;

import com.cyrarix.mig.html.layout.LayoutComponent;

public interface ExecutabilityRule {

	/**
	 * Whether the command can be executed for the given component, model and arguments.
	 */
	ExecutableState isExecutable(LayoutComponent component, Object model, Map<String, Object> someValues);
}
