// Stand-in for the host framework: dispatches commands to components; decides whether a command can be executed.
package com.cyrarix.mig.html.layout;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.CommandHandler;
import com.cyrarix.tool.execution.ExecutableState;

public class CommandDispatcher {

	/**
	 * Whether the given command can be executed on the given component with the given arguments.
	 */
	public static ExecutableState resolveExecutableState(CommandHandler handler, LayoutComponent component,
			Map<?, ?> arguments) {
		if (handler == null) {
			return ExecutableState.NOT_EXEC_HIDDEN;
		}
		if (!(handler instanceof AbstractCommandHandler)) {
			return ExecutableState.EXECUTABLE;
		}
		Map<String, Object> args = new HashMap<>();
		for (Map.Entry<?, ?> entry : arguments.entrySet()) {
			args.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		return ((AbstractCommandHandler) handler).createExecutabilityRule().isExecutable(component,
			component.getModel(), args);
	}
}
