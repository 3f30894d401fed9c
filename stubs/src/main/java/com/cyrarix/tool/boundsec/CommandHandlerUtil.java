// Stand-in for the host framework: runs a command handler on a component (checking its executability first).
package com.cyrarix.tool.boundsec;

import java.util.HashMap;
import java.util.Map;

import com.cyrarix.basic.util.ResKey;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.execution.ExecutableState;

public class CommandHandlerUtil {

	/**
	 * Runs the given handler on the model of the given component with the given arguments, if the
	 * handler is executable there.
	 */
	public static HandlerResult handleCommand(CommandHandler handler, DisplayContext context, LayoutComponent component,
			Map<?, ?> arguments) {
		Map<String, Object> args = new HashMap<>();
		for (Map.Entry<?, ?> entry : arguments.entrySet()) {
			args.put(String.valueOf(entry.getKey()), entry.getValue());
		}
		Object model = component == null ? null : component.getModel();
		if (handler instanceof AbstractCommandHandler) {
			ExecutableState state =
				((AbstractCommandHandler) handler).createExecutabilityRule().isExecutable(component, model, args);
			if (!state.isExecutable()) {
				HandlerResult result = new HandlerResult();
				ResKey reason = state.getI18NReasonKey();
				if (reason != null) {
					result.addErrorMessage(reason);
				} else {
					result.addErrorText("Command is not executable.");
				}
				return result;
			}
		}
		HandlerResult result = handler.handleCommand(context, component, model, args);
		if (result != null && result.isSuspended() && result != HandlerResult.DEFAULT_RESULT) {
			result.initContinuation(handler, component, args);
		}
		return result;
	}
}
