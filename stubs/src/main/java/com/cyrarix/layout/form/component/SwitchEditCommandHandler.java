// Stand-in for the host framework: a command that switches an edit component into edit mode.
package com.cyrarix.layout.form.component;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;
import com.cyrarix.tool.execution.ExecutabilityRule;
import com.cyrarix.tool.execution.InViewModeExecutable;

public class SwitchEditCommandHandler extends AbstractCommandHandler {

	/** The rule of the command: executable in view mode only. */
	public static final ExecutabilityRule EXEC_RULE = InViewModeExecutable.INSTANCE;

	/**
	 * Configuration of a {@link SwitchEditCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates a {@link SwitchEditCommandHandler} from its configuration.
	 */
	public SwitchEditCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		if (component instanceof EditComponent) {
			((EditComponent) component).setEditMode();
		}
		return new HandlerResult();
	}

	@Override
	public ExecutabilityRule createExecutabilityRule() {
		return EXEC_RULE;
	}
}
