// Stand-in for the host framework: a command that switches a boolean state of a component.
package com.cyrarix.tool.boundsec.commandhandlers;

import java.util.Map;

import com.cyrarix.basic.config.InstantiationContext;
import com.cyrarix.layout.DisplayContext;
import com.cyrarix.mig.html.layout.LayoutComponent;
import com.cyrarix.tool.boundsec.AbstractCommandHandler;
import com.cyrarix.tool.boundsec.HandlerResult;

public abstract class ToggleCommandHandler extends AbstractCommandHandler {

	/**
	 * Configuration of a {@link ToggleCommandHandler}.
	 */
	public interface Config extends AbstractCommandHandler.Config {
		// No further properties.
	}

	/**
	 * Creates the handler from its configuration.
	 */
	public ToggleCommandHandler(InstantiationContext context, Config config) {
		super(context, config);
	}

	@Override
	public HandlerResult handleCommand(DisplayContext context, LayoutComponent component, Object model,
			Map<String, Object> someArguments) {
		setState(context, component, !getState(context, component));
		component.invalidateButtons();
		return HandlerResult.DEFAULT_RESULT;
	}

	/**
	 * The current state in the given component.
	 */
	protected abstract boolean getState(DisplayContext context, LayoutComponent component);

	/**
	 * Sets the state in the given component.
	 */
	protected abstract void setState(DisplayContext context, LayoutComponent component, boolean newValue);
}
